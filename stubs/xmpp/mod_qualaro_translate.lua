-- The translation service of the app's server, as a stand-in on this machine: machine
-- translation can't be had, so text passes through unchanged, but the app's message contract is
-- kept. A chat or groupchat message with a subject and a numeric id gets the id
-- LANGUAGE#id#text, LANGUAGE being the recipient's vCard Language (the sender's for a room;
-- ENGLISH when there is none). For a text message (a subject that marks no media) the subject
-- becomes the original text and the body the translation.
local st = require "util.stanza";
local jid_split = require "util.jid".split;

local vcards = module:open_store("vcard");

local media = {};
for _, subject in ipairs(module:get_option_array("qualaro_media_subjects", {
	"#qualaro-image#", "#qualaro-smile#", "#qualaro-video#", "#qualaro-audio#", "#qualaro-caption#",
})) do
	media[subject:lower()] = true;
end

local function language_of(username, host)
	if host ~= module.host or not username then
		return "ENGLISH";
	end
	local stored = vcards:get(username);
	local vcard = stored and st.deserialize(stored);
	local language = vcard and vcard:get_child_text("Language");
	if language == nil or language == "" then
		return "ENGLISH";
	end
	return language:upper();
end

local function translate(text)
	return text;
end

local function rewrite(event)
	local stanza = event.stanza;
	local kind = stanza.attr.type;
	local id = stanza.attr.id;
	local subject = stanza:get_child_text("subject");
	local body = stanza:get_child_text("body");
	if (kind ~= "chat" and kind ~= "groupchat") or not subject or not body or not (id and id:match("^%d+$")) then
		return;
	end
	local language;
	if kind == "groupchat" then
		language = language_of(event.origin.username, event.origin.host);
	else
		local node, host = jid_split(stanza.attr.to);
		language = language_of(node, host);
	end
	local text = body;
	if not media[subject:lower()] then
		text = translate(body);
		stanza:maptags(function(tag)
			if tag.name == "subject" and tag.attr.xmlns == nil then
				return st.stanza("subject"):text(body);
			elseif tag.name == "body" and tag.attr.xmlns == nil then
				return st.stanza("body"):text(text);
			end
			return tag;
		end);
	end
	stanza.attr.id = language .. "#" .. id .. "#" .. text;
end

module:hook("pre-message/bare", rewrite, 10);
module:hook("pre-message/full", rewrite, 10);
