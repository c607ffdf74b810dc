-- Prosody configuration for the app's XMPP server on this machine (a stand-in for the maker's
-- server): localhost:5222, domain "localhost", rooms at conference.localhost, the user search at
-- search.localhost. The start script copies it to target/xmpp/ and fills in @ROOT@ (the checkout).
run_as_root = true
plugin_paths = { "@ROOT@/stubs/xmpp" }
data_path = "@ROOT@/target/xmpp/data"
certificates = "@ROOT@/target/xmpp/data"
pidfile = "@ROOT@/target/xmpp/prosody.pid"
log = { info = "@ROOT@/target/xmpp/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }

modules_enabled = {
	"roster"; "saslauth"; "legacyauth"; "disco"; "ping"; "register"; "vcard";
	"presence"; "message"; "iq"; "posix";
	"qualaro_phonebook"; "qualaro_translate"; "qualaro_muc_status";
}
modules_disabled = { "tls" }

allow_registration = true
min_seconds_between_registrations = 0
additional_registration_fields = { "name", "email" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "localhost"

Component "conference.localhost" "muc"
	modules_enabled = { "qualaro_muc_owners" }
	restrict_room_creation = false

Component "search.localhost" "qualaro_search"
