-- Stand-in for the cloud platform's XMPP server: Debian's Prosody, configured for local runs and
-- tests. start-prosody.sh starts it with this file; XMPP_STUB_DIR (data, pid and log) and
-- XMPP_PORT come from that script's environment.
--
-- The app's XMPP domain is AppConfig.ServerConfig.XmppConfig.defaultHost ("127.0.0.1"); accounts
-- are "<user id>@127.0.0.1" for users and "<device id>@127.0.0.1" for terminals.

local run_dir = ENV_XMPP_STUB_DIR or "target/prosody"

-- The runs here are ordinary processes in a container that may run as root.
run_as_root = true

data_path = run_dir .. "/data"
certificates = run_dir .. "/certs"
pidfile = run_dir .. "/prosody.pid"
log = {
	{ levels = { min = "info" }, to = "file", filename = run_dir .. "/prosody.log" };
}

-- Client connections on the loopback interface only; no server-to-server, HTTP or admin socket.
interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT) or 5222 }
s2s_ports = {}

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "register"; "offline"; "posix";
}
modules_disabled = { "s2s"; "tls"; "admin_shell"; "admin_socket" }

-- Plain authentication without TLS (the app connects with Smack's security mode disabled).
authentication = "internal_plain"
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true

-- In-band registration (XEP-0077): the cloud stand-in and the terminal stand-in create their
-- accounts with it. Loopback clients are not throttled.
allow_registration = true

VirtualHost "127.0.0.1"
