-- Compatibility part of the app's server on this machine: Smack 3.2.1 keeps only the last
-- <status/> of a room presence, and prosody sends 201 (room created) before 110 (this is you),
-- so room creation would fail in the app. This moves status 201 last in presences to users.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then
		return;
	end
	local created;
	x:maptags(function(tag)
		if tag.name == "status" and tag.attr.code == "201" then
			created = tag;
			return nil;
		end
		return tag;
	end);
	if created then
		x:add_child(created);
	end
end, 100);
