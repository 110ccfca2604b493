#!/usr/bin/env bash
# Builds the app and runs its tests from a clean checkout: bash build.sh [maven arguments]
# Installs Debian's aapt, android-framework-res and unzip when missing, then runs Maven.
set -euo pipefail
cd "$(dirname "$0")"
missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}"
fi
exec mvn -B test "$@"
