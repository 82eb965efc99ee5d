#!/usr/bin/env bash
# Stops the Prosody that start-prosody.sh started for $XMPP_STUB_DIR (default target/prosody).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
root="$(cd "$here/../.." && pwd)"
dir="${XMPP_STUB_DIR:-$root/target/prosody}"
pidfile="$dir/prosody.pid"
if [ -s "$pidfile" ]; then
  pid="$(cat "$pidfile")"
  if kill -0 "$pid" 2>/dev/null; then
    kill "$pid"
    for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  fi
  rm -f "$pidfile"
  echo "prosody stopped"
else
  echo "prosody not running"
fi
