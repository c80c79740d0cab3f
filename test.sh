#!/usr/bin/env bash
# Installs what the build needs beyond the JDK, Maven and python3 (Debian's aapt), builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1; then
  apt-get update -q && apt-get install -y -q aapt
fi
mvn -B test "$@"
