#!/usr/bin/env bash
# The start: ./run.sh STEPS_FILE — hosts the app in Robolectric and plays the steps (see README).
set -euo pipefail
[ $# -eq 1 ] || { echo "usage: ./run.sh STEPS_FILE" >&2; exit 2; }
steps=$(realpath "$1")
cwd=$(pwd)
cd "$(dirname "$0")"
out=target/run-output.txt
rm -f "$out"
mvn -B -q test -Dtest=StepRunner -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsteps="$steps" -Drun.cwd="$cwd" -Drun.out="$(pwd)/$out" -DtrimStackTrace=false || { [ -f "$out" ] && cat "$out"; exit 1; }
cat "$out"
