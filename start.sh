#!/usr/bin/env bash
# Starts the app under Robolectric with the replacement back end, then plays the steps given:
#   ./start.sh [--activity <class> | --link <uri>] [step ...]
# steps: tap:<id name or text>  type:<id name or hint>=<text>  ime:<id name or hint>  back  wait:<ms>
#        push:<key>=<value>&...  notification:<text>
# Prints the texts of the screen after the start and after each step; the PNGs and the printout
# are written to app/target/start/.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1; then
  apt-get update -q && apt-get install -y -q aapt
fi
activity=""
link=""
if [ "${1:-}" = "--activity" ]; then
  activity=$2
  shift 2
elif [ "${1:-}" = "--link" ]; then
  link=$2
  shift 2
fi
out=$PWD/app/target/start
steps=$(mktemp)
trap 'rm -f "$steps"' EXIT
for step in "$@"; do printf '%s\n' "$step" >> "$steps"; done
rm -rf "$out"
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.steps="$steps" -Dstart.activity="$activity" -Dstart.link="$link" -Dstart.out="$out" ${START_MAVEN_ARGS:-}
