#!/usr/bin/env bash
# The start: scripts/start.sh [SECTION] [BASE_URL]. Without BASE_URL it first runs the feed
# server stand-in (stubs/feedserver) on port 8080 and uses it. Opens MainActivity in Robolectric
# on that section, writes target/start-SECTION.png and prints the list's rows.
set -euo pipefail
cd "$(dirname "$0")/.."
SECTION=${1:-Juegos}
SERVER=${2:-}
mvn -q -B test-compile
if [ -z "$SERVER" ]; then
  java -cp target/classes feedserver.FeedServer 8080 stubs/feedserver/data &
  trap 'kill $!' EXIT
  sleep 1
  SERVER=http://127.0.0.1:8080/
fi
mvn -q -B surefire:test -Dtest=AppStart -Dstart.server="$SERVER" -Dstart.section="$SECTION" -Dsurefire.failIfNoSpecifiedTests=false
