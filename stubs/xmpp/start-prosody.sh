#!/usr/bin/env bash
# Starts the XMPP stand-in (Debian's Prosody with stubs/xmpp/prosody.cfg.lua) in the background as
# an ordinary process: data, pid file and log under $XMPP_STUB_DIR (default target/prosody),
# listening on 127.0.0.1:$XMPP_PORT (default 5222). Does nothing when that directory's Prosody is
# already running. Returns once the port accepts connections.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
root="$(cd "$here/../.." && pwd)"
export XMPP_STUB_DIR="${XMPP_STUB_DIR:-$root/target/prosody}"
export XMPP_PORT="${XMPP_PORT:-5222}"
mkdir -p "$XMPP_STUB_DIR/data" "$XMPP_STUB_DIR/certs"
XMPP_STUB_DIR="$(cd "$XMPP_STUB_DIR" && pwd)"
pidfile="$XMPP_STUB_DIR/prosody.pid"

if [ -s "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
  echo "prosody already running (pid $(cat "$pidfile"))"
  exit 0
fi
rm -f "$pidfile"

prosody --config "$here/prosody.cfg.lua" -F >>"$XMPP_STUB_DIR/prosody.out" 2>&1 &
pid=$!
echo "$pid" >"$pidfile"

for _ in $(seq 1 100); do
  if ! kill -0 "$pid" 2>/dev/null; then
    echo "prosody exited; see $XMPP_STUB_DIR/prosody.out and prosody.log" >&2
    rm -f "$pidfile"
    exit 1
  fi
  if (exec 3<>"/dev/tcp/127.0.0.1/$XMPP_PORT") 2>/dev/null; then
    echo "prosody started (pid $pid) on 127.0.0.1:$XMPP_PORT"
    exit 0
  fi
  sleep 0.1
done
echo "prosody did not open 127.0.0.1:$XMPP_PORT in time" >&2
exit 1
