-- User search (XEP-0055) for the app's server on this machine, in the shape the app asks for:
-- the form has the booleans Username and Name and the text field search; each row has jid,
-- Username and Name. Username matches an account's name (its phone number) exactly, Name matches
-- the name given at registration anywhere, ignoring case.
local st = require "util.stanza";
local dataform = require "util.dataforms".new;
local usermanager = require "core.usermanager";
local storagemanager = require "core.storagemanager";

local user_host = module:get_option_string("search_user_host", "localhost");

local search_form = dataform {
	title = "User search";
	instructions = "Search by number or by name";
	{ name = "FORM_TYPE", type = "hidden", value = "jabber:iq:search" };
	{ name = "Username", type = "boolean", label = "Username", value = true };
	{ name = "Name", type = "boolean", label = "Name", value = false };
	{ name = "search", type = "text-single", label = "Search" };
};

module:add_feature("jabber:iq:search");

module:hook("iq-get/host/jabber:iq:search:query", function(event)
	local reply = st.reply(event.stanza):tag("query", { xmlns = "jabber:iq:search" })
		:tag("instructions"):text("Search by number or by name"):up()
		:add_child(search_form:form());
	event.origin.send(reply);
	return true;
end);

local function matches(username, details, text, by_username, by_name)
	if by_username and username:lower() == text then
		return true;
	end
	local name = details and details.name;
	return by_name and name ~= nil and name:lower():find(text, 1, true) ~= nil;
end

module:hook("iq-set/host/jabber:iq:search:query", function(event)
	local form = event.stanza.tags[1]:get_child("x", "jabber:x:data");
	if not form then
		event.origin.send(st.error_reply(event.stanza, "modify", "bad-request", "A search form is needed"));
		return true;
	end
	local fields = search_form:data(form);
	local text = (fields.search or ""):lower();
	local x = st.stanza("x", { xmlns = "jabber:x:data", type = "result" })
		:tag("field", { type = "hidden", var = "FORM_TYPE" }):tag("value"):text("jabber:iq:search"):up():up()
		:tag("reported")
			:tag("field", { var = "jid", label = "JID", type = "jid-single" }):up()
			:tag("field", { var = "Username", label = "Username", type = "text-single" }):up()
			:tag("field", { var = "Name", label = "Name", type = "text-single" }):up()
		:up();
	if text ~= "" then
		local account_details = storagemanager.open(user_host, "account_details");
		for username in usermanager.users(user_host) do
			local details = account_details:get(username);
			if matches(username, details, text, fields.Username, fields.Name) then
				x:tag("item")
					:tag("field", { var = "jid" }):tag("value"):text(username .. "@" .. user_host):up():up()
					:tag("field", { var = "Username" }):tag("value"):text(username):up():up()
					:tag("field", { var = "Name" }):tag("value"):text(details and details.name or ""):up():up()
				:up();
			end
		end
	end
	event.origin.send(st.reply(event.stanza):tag("query", { xmlns = "jabber:iq:search" }):add_child(x));
	return true;
end);
