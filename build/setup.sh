#!/bin/bash
# Installs what the build needs from Debian when it is missing: aapt, the Android framework
# resources that aapt links against, and unzip.
set -e
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null ||
   [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  apt-get install -y -q aapt android-framework-res unzip
fi
