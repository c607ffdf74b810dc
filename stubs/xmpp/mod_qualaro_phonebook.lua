-- Phone-book friends at registration, for the app's server on this machine: the app sends the
-- phone book as JSON in the registration field email ([{"name", "telephone"}]). Each registered
-- account with the same number (the same digits, or the same national number) goes into both
-- rosters with subscription both.
local json = require "util.json";
local usermanager = require "core.usermanager";
local rostermanager = require "core.rostermanager";

local account_details = module:open_store("account_details");

local function same_number(telephone, username)
	local digits = telephone:gsub("%D", "");
	if digits == "" then
		return false;
	end
	if digits == username then
		return true;
	end
	local national = digits:gsub("^0+", "");
	return #national >= 7 and #username > #national and username:sub(-#national) == national;
end

local function befriend(username, host, friend, name)
	local roster = rostermanager.load_roster(username, host);
	local jid = friend .. "@" .. host;
	roster[jid] = { subscription = "both", name = name, groups = {} };
	rostermanager.save_roster(username, host, roster, jid);
	rostermanager.roster_push(username, host, jid);
end

module:hook("user-registered", function(event)
	local username, host = event.username, event.host;
	local details = account_details:get(username) or {};
	local ok, contacts = pcall(json.decode, details.email or "");
	if not ok or type(contacts) ~= "table" then
		return;
	end
	for _, contact in ipairs(contacts) do
		local telephone = type(contact) == "table" and tostring(contact.telephone or "") or "";
		for other in usermanager.users(host) do
			if other ~= username and same_number(telephone, other) then
				befriend(username, host, other, contact.name or other);
				befriend(other, host, username, details.name or username);
				module:log("info", "Phone-book friends: %s and %s", username, other);
			end
		end
	end
end);
