#!/usr/bin/env bash
# The start: ./run.sh STEPS_FILE — hosts the app in Robolectric and plays the steps (see README).
set -euo pipefail
[ $# -eq 1 ] || { echo "usage: ./run.sh STEPS_FILE" >&2; exit 2; }
steps=$(realpath "$1")
cwd=$(pwd)
cd "$(dirname "$0")"
out=target/run-output.txt
rm -f "$out"
mkdir -p target
if grep -q '^clock ' "$steps"; then # the phone's clock is set: Debian's libfaketime (package faketime) offsets the real clock only
  lib=$(find /usr/lib -name libfaketimeMT.so.1 | head -1)
  [ -n "$lib" ] || { echo "clock steps need Debian's faketime package (apt-get install faketime)" >&2; exit 2; }
  echo "+0" > target/faketime.txt
  export LD_PRELOAD="$lib" FAKETIME_TIMESTAMP_FILE="$(pwd)/target/faketime.txt" FAKETIME_CACHE_DURATION=1 \
    FAKETIME_DONT_FAKE_MONOTONIC=1 FAKETIME_FORCE_MONOTONIC_FIX=0
fi
mvn -B -q test -Dtest=StepRunner -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsteps="$steps" -Drun.cwd="$cwd" -Drun.out="$(pwd)/$out" -DtrimStackTrace=false || { [ -f "$out" ] && cat "$out"; exit 1; }
cat "$out"
