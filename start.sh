#!/usr/bin/env bash
# Starts the app under Robolectric with the replacement back end, then plays the steps given:
#   ./start.sh [--activity <class> | --link <uri>] [--locale <lang>-r<REGION>] [--timezone <zone>] [--flag <key>=<JSON value>] [--config <key>=<value>] [step ...]
# steps: tap:<id name or text>  type:<id name or hint>=<text>  ime:<id name or hint>  back  wait:<ms>  background:<ms>
#        push:<key>=<value>&...  notification:<text>  location:<lat>,<lng>  camera:<text>
# Prints the texts of the screen after the start and after each step; the PNGs and the printout
# are written to app/target/start/.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1; then
  apt-get update -q && apt-get install -y -q aapt
fi
activity=""
link=""
locale=""
timezone=""
steps=$(mktemp)
values=$(mktemp)
trap 'rm -f "$steps" "$values"' EXIT
while [ $# -ge 2 ]; do
  case "$1" in
    --activity) activity=$2 ;;
    --link) link=$2 ;;
    --locale) locale=$2 ;;
    --timezone) timezone=$2 ;;
    --flag|--config) printf '%s %s\n' "${1#--}" "$2" >> "$values" ;;
    *) break ;;
  esac
  shift 2
done
out=$PWD/app/target/start
for step in "$@"; do printf '%s\n' "$step" >> "$steps"; done
rm -rf "$out"
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.steps="$steps" -Dstart.values="$values" -Dstart.activity="$activity" -Dstart.link="$link" -Dstart.locale="$locale" -Dstart.timezone="$timezone" -Dstart.out="$out" ${START_MAVEN_ARGS:-}
