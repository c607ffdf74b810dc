-- Compatibility part of the app's server on this machine, on the room service: prosody's room
-- configuration form has no muc#roomconfig_roomowners, which the app sets. This adds the field
-- (the current owners) and makes each submitted address an owner.
module:hook("muc-config-form", function(event)
	local owners = {};
	for jid, affiliation in event.room:each_affiliation("owner") do
		table.insert(owners, jid);
	end
	table.insert(event.form, {
		name = "muc#roomconfig_roomowners";
		type = "jid-multi";
		label = "Room owners";
		value = owners;
	});
end, 80);

local jid_bare = require "util.jid".bare;

module:hook("muc-config-submitted/muc#roomconfig_roomowners", function(event)
	for _, jid in ipairs(event.value or {}) do
		if event.room:get_affiliation(jid_bare(jid)) ~= "owner" then
			event.room:set_affiliation(true, jid_bare(jid), "owner");
		end
	end
end);
