/*
 * Binds one chat screen to the message table. openChat fixes the JID, the shared Const fields and
 * the header, then calls reload, which rebuilds the messages list that ChatAdapter draws from.
 * Sending writes a row with status 0 and starts ServiceQue. Between onResume and onPause, two
 * receivers call reload when the service reports new messages or state changes. A long-press
 * starts a selection that later taps toggle, and the forward menu item is shown only while that
 * selection is non-empty. The adapter is created in onActivityCreated before openChat, because
 * reload does nothing without it.
 */
package app.qualaro.chat;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.qualaro.chat.Bean.ConversationBean;
import app.qualaro.chat.Bean.DataWrapper;
import app.qualaro.chat.Bean.FriendBean;
import app.qualaro.chat.Bean.GroupBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Database.DBHelper;
import app.qualaro.chat.Service.ServiceQue;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.GroupUID;
import app.qualaro.chat.Utils.ImageLoaderOriginal;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.SaveImageVideo;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The chat with one friend or group (argument "user_address", the JID). It shows the history with
 * each message's state and, while the speech bubble is on, its translation; it sends text and
 * smileys through the outgoing queue, and starts the picture, video and voice note pickers and the
 * forward picker through the activity, which handles their results.
 */
public class ChatFrg extends SherlockListFragment {

	private static final String TAG = "ChatFrg";
	/**
	 * These are parallel arrays: index i links a smiley's stored name, its drawable and its
	 * button, so all three must keep the same length and order. The name is what a smile message
	 * stores in its url.
	 */
	static final String[] SMILEYS = { "smile_happy", "smile_sad", "smile_laugh", "smile_love" };
	static final int[] SMILEY_IMAGES = { R.drawable.smile_happy, R.drawable.smile_sad, R.drawable.smile_laugh, R.drawable.smile_love };
	static final int[] SMILEY_VIEWS = { R.id.smile_happy, R.id.smile_sad, R.id.smile_laugh, R.id.smile_love };

	/** Opens the chat with this friend or group in the activity's container, Back returning here. */
	static void open(android.support.v4.app.FragmentActivity activity, String jid) {
		SherlockListFragment fr = new ChatFrg();
		Bundle b = new Bundle();
		b.putString("user_address", jid);
		fr.setArguments(b);
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container, fr);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Holds the empty string until openChat runs, and openChat turns a null JID into the empty
	 * string so endsWith and the queries never see null.
	 */
	String userAddress = "";
	/**
	 * The user's own JID: the stored mobno preference plus Const.Extension. Rows whose sender
	 * equals it, ignoring case, are drawn as own messages.
	 */
	String myJid;
	boolean isGroup;
	final ArrayList<ConversationBean> messages = new ArrayList<ConversationBean>();
	/**
	 * Messages picked for forwarding. Membership is tested with ArrayList remove and contains, so
	 * it depends on ConversationBean equality.
	 */
	final ArrayList<ConversationBean> selected = new ArrayList<ConversationBean>();
	ChatAdapter adapter;
	ImageLoaderOriginal imageLoader;
	ShowMyPopupMenu showMyPopupMenuListener;
	TextView txtName, txtLanguage;
	ImageView imgUser;
	EditText edtMessage;
	LinearLayout llEmoticons;
	MenuItem forwardItem;
	/**
	 * Keeps registering and unregistering paired, because unregistering a receiver that is not
	 * registered throws IllegalArgumentException, and both onPause and openHeader unregister.
	 */
	boolean receiversRegistered = false;

	/** A new message in this chat (with extras from the service, without from an upload). */
	final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	/** A message's state moved on: 1 sent, 2 delivered with its translation. */
	final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ShowMyPopupMenu, so
		// every host must implement it.
		showMyPopupMenuListener = (ShowMyPopupMenu) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.chat_layout, container, false);
		txtName = (TextView) rootView.findViewById(R.id.txt_chat_name);
		txtLanguage = (TextView) rootView.findViewById(R.id.txt_chat_language);
		imgUser = (ImageView) rootView.findViewById(R.id.img_chat_user);
		edtMessage = (EditText) rootView.findViewById(R.id.edt_message);
		llEmoticons = (LinearLayout) rootView.findViewById(R.id.ll_emoticons);
		imageLoader = new ImageLoaderOriginal(getSherlockActivity());
		myJid = Pref.getValue(getSherlockActivity(), "mobno", "") + Const.Extension;
		FontHelper.applyFont(getSherlockActivity(), rootView.findViewById(R.id.ll_chat), "AVENIRLTSTD-BOOK_0.OTF");
		getSherlockActivity().getSupportActionBar().setTitle("Chat");
		getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);

		rootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Input that is only whitespace sends nothing, and the field is cleared only after
				// a message was stored.
				String text = edtMessage.getText().toString().trim();
				if (text.length() > 0) {
					sendMessage("text", text);
					edtMessage.setText("");
				}
			}
		});
		rootView.findViewById(R.id.btn_emoticons).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The panel state is also written to the emoticonskeyboard preference, where other
				// code can read it.
				if (llEmoticons.getVisibility() == View.VISIBLE) {
					closeEmoticonsKeyboard();
				} else {
					llEmoticons.setVisibility(View.VISIBLE);
					Pref.setValue(getSherlockActivity(), "emoticonskeyboard", true);
				}
			}
		});
		// Each name is captured in a final local, so every button sends its own smiley rather than
		// the last one the loop saw.
		for (int i = 0; i < SMILEYS.length; i++) {
			final String smiley = SMILEYS[i];
			rootView.findViewById(SMILEY_VIEWS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendMessage("smile", smiley);
				}
			});
		}
		rootView.findViewById(R.id.btn_attach).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAttachDialog();
			}
		});
		rootView.findViewById(R.id.rel_chatheader).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openHeader();
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ChatAdapter();
		setListAdapter(adapter);
		// Returning true consumes the long-press, so the ordinary item click does not also fire
		// and toggle the row a second time.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				toggleSelection(messages.get(position));
				return true;
			}
		});
		// Without arguments the chat opens with an empty JID.
		openChat(getArguments() == null ? "" : getArguments().getString("user_address"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering before reload means a message stored while the screen was paused is read
		// now, and one that arrives afterwards still triggers another reload.
		registerReceivers();
		reload();
	}

	@Override
	public void onPause() {
		// Unregistering before super.onPause means no broadcast reloads a screen that is leaving.
		unRegisterAllReceiver();
		super.onPause();
	}

	void registerReceivers() {
		if (!receiversRegistered) {
			getSherlockActivity().registerReceiver(messageReceiver, new IntentFilter("app.qualaro.chat.MessageListner"));
			getSherlockActivity().registerReceiver(statusReceiver, new IntentFilter("app.qualaro.chat.MessageStatusUpdateListner"));
			receiversRegistered = true;
			// Mirrors the local flag into a shared field so code outside this fragment can see
			// whether the chat receivers are active.
			Const.isChatFrg_Receiver_register = true;
		}
	}

	public void unRegisterAllReceiver() {
		if (receiversRegistered) {
			getSherlockActivity().unregisterReceiver(messageReceiver);
			getSherlockActivity().unregisterReceiver(statusReceiver);
			receiversRegistered = false;
			Const.isChatFrg_Receiver_register = false;
		}
	}

	/** Switches the open chat to another friend or group. */
	public void resetCurrentUserChat(String jid) {
		// Writing the JID into the arguments means a recreated fragment reopens this chat and not
		// the first one.
		if (getArguments() != null) {
			getArguments().putString("user_address", jid);
		}
		// The selection from the previous chat is dropped before that chat's messages are
		// replaced.
		selected.clear();
		openChat(jid);
	}

	void openChat(String jid) {
		userAddress = jid == null ? "" : jid;
		isGroup = userAddress.endsWith("@" + Const.GroupExtension);
		// These shared fields tell other code which chat is open, and sendMessage stores
		// GroupORFriend in every row it writes.
		Const.Receiver_id = userAddress;
		Const.GroupORFriend = isGroup ? "group" : "friend";
		Pref.setValue(getSherlockActivity(), "chatreceiverid", userAddress);
		// If no stored group or friend record supplies a name, the name falls back to
		// Utils.UserImageName of the JID.
		String name = Utils.UserImageName(userAddress), language = "";
		if (isGroup) {
			GroupBean group = new GroupUID(getSherlockActivity()).getRecords(userAddress);
			if (group != null && group.getGroup_Name() != null) {
				name = group.getGroup_Name();
			}
			imageLoader.DisplayImage(Const.GroupImage_URL + Utils.groupImageName(userAddress) + Const.ImageExtension, imgUser, userAddress);
		} else {
			FriendBean friend = new FriendUID(getSherlockActivity()).getRecords(userAddress);
			if (friend != null && friend.getFriend_Name() != null) {
				name = friend.getFriend_Name();
				language = friend.getFriend_language();
			}
			// A missing language, including the literal text "null", falls back to
			// openchat_friend_language from the arguments.
			if ((language == null || language.length() == 0 || language.equals("null")) && getArguments() != null) {
				language = getArguments().getString("openchat_friend_language");
			}
			imageLoader.DisplayImage(Const.GroupImage_URL + Utils.UserImageName(userAddress) + Const.ImageExtension, imgUser, "friend");
		}
		txtName.setText(name);
		// Shows nothing, rather than "Language : null", when the language is empty or the text
		// "null".
		txtLanguage.setText(language == null || language.length() == 0 || language.equals("null") ? "" : "Language : " + language);
		reload();
	}

	/** Reads the chat again from the database, oldest first, and marks it read. */
	void reload() {
		// Broadcasts can arrive before onActivityCreated or after detach, and in both cases the
		// reload is skipped.
		if (adapter == null || getSherlockActivity() == null) {
			return;
		}
		// Rows are marked read before loading, so the history shown here already carries is_read
		// 1.
		new DBHelper(getSherlockActivity()).markRead(userAddress);
		ArrayList<ConversationBean> history = new ConversationUID(getSherlockActivity()).getMyConversation(userAddress);
		// The same list object is cleared and refilled because ArrayAdapter holds this exact list.
		// Assigning a new list to the field would leave the adapter showing the old one.
		messages.clear();
		if (history != null) {
			// The order from getMyConversation is reversed so the list reads oldest first, top to
			// bottom.
			Collections.reverse(history);
			messages.addAll(history);
		}
		adapter.notifyDataSetChanged();
	}

	/** Stores the message as pending and hands it to the outgoing queue. */
	void sendMessage(String type, String text) {
		// One timestamp serves as the send time, the deliver time and the friend's last-activity
		// time.
		String now = Utils.getCurrentDateTime();
		ConversationBean bean = new ConversationBean();
		bean.setSend_timestamp(now);
		bean.setDeliver_timestamp(now);
		bean.setSender_id(myJid);
		bean.setReceiver_id(userAddress);
		// server_msg_id carries the chat kind from Const.GroupORFriend, which openChat set.
		bean.setServer_msg_id(Const.GroupORFriend);
		// Status 0 is drawn as Sending, and receipts later raise it to 1 (Sent) and 2 (Delivered).
		bean.setStatus("0");
		bean.setIs_read("1");
		bean.setMsg_lang("");
		bean.setType(type);
		// Text rows carry the marker "no url". A smile row stores its smiley name here, and
		// getView matches that name against SMILEYS.
		bean.setUrl(type.equals("text") ? "no url" : text);
		bean.setOrg_message(text);
		// The translation starts as a copy of the original text, and getView only shows an own
		// message's translation at status 2.
		bean.setTranslated_msg(text);
		bean.setCaption_image("");
		long rowId = new DBHelper(getSherlockActivity()).addMessage(bean);
		Log.print(TAG, "message " + rowId + " to " + userAddress);
		new FriendUID(getSherlockActivity()).UpdateTimeStemp(userAddress, now);
		// Starting ServiceQue after the insert lets the queue find the pending row, and starting a
		// service that is already running just delivers another start request.
		getSherlockActivity().startService(new Intent(getSherlockActivity(), ServiceQue.class));
		reload();
	}

	public void closeEmoticonsKeyboard() {
		llEmoticons.setVisibility(View.GONE);
		Pref.setValue(getSherlockActivity(), "emoticonskeyboard", false);
	}

	/** The speech bubble was switched off: the translations go. */
	public void unUpdateOpenTranslateView() {
		// The adapter is null before onActivityCreated. A redraw makes getView re-read
		// bubble_onoff and hide the translations.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	void showAttachDialog() {
		// Item positions map to the switch cases below, so reordering this array means reordering
		// the cases too.
		final String[] items = { "Picture from gallery", "Take a picture", "Video from gallery", "Record a video", "Voice note" };
		new AlertDialog.Builder(getSherlockActivity()).setTitle("Attach").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Activity activity = getSherlockActivity();
				switch (which) {
				case 0:
					// The request goes through the activity, so its onActivityResult receives
					// codes 9, 10, 222 and the two Const recording codes, not this fragment.
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 9);
					break;
				case 1:
					File dir = new File(Const.DIR_IMAGES);
					// The folder is created so the camera app can write there, and the millisecond
					// time in the name keeps each photo from overwriting the last.
					dir.mkdirs();
					File photo = new File(dir, "camera_" + System.currentTimeMillis() + Const.ImageExtension);
					// The target path is saved in preferences so the result handler can find the
					// photo file.
					Pref.setValue(activity, "cropabsolutepath", photo.getAbsolutePath());
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), 10);
					break;
				case 2:
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 222);
					break;
				case 3:
					activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), Const.VIDEO_RECORDING);
					break;
				// Position 4, the voice note, falls through to this default.
				default:
					activity.startActivityForResult(new Intent(activity, RecordVoiceActivity.class), Const.AUDIO_RECORDING);
				}
			}
		}).show();
	}

	void toggleSelection(ConversationBean bean) {
		// remove returns false when the bean was not selected, so the same call both adds and
		// removes.
		if (!selected.remove(bean)) {
			selected.add(bean);
		}
		// forwardItem stays null until the options menu has been created.
		if (forwardItem != null) {
			forwardItem.setVisible(!selected.isEmpty());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ConversationBean bean = messages.get(position);
		// While anything is selected, taps change the selection and no media opens.
		if (!selected.isEmpty()) {
			toggleSelection(bean);
		} else {
			openMedia(bean);
		}
	}

	/** Opens a picture full screen (fetching and keeping it first), or plays a video or voice note. */
	void openMedia(final ConversationBean bean) {
		// String.valueOf turns a null type or url into "null", so such rows match no branch
		// instead of throwing.
		String type = String.valueOf(bean.getType());
		String url = String.valueOf(bean.getUrl());
		if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("caption")) {
			// The url is split at the first '#'. For example, ".../images/a.jpg#{...}" gives the
			// picture URL ".../images/a.jpg" and the file name "a.jpg" under DIR_IMAGES.
			final String imageUrl = url.split("#", 2)[0];
			final String name = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
			final File local = new File(Const.DIR_IMAGES, name);
			// A picture already kept locally is shown without downloading it again.
			if (local.exists()) {
				showPicture(bean, local);
				return;
			}
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						// The download, decode and save run on the background thread, off the UI
						// thread.
						InputStream in = new URL(imageUrl).openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						new SaveImageVideo(getSherlockActivity()).storeImage(bitmap, name);
						// Success is judged by whether the file now exists, not by any result from
						// storeImage.
						return local.exists();
					} catch (Exception e) {
						Log.error(TAG, e);
						return false;
					}
				}

				@Override
				protected void onPostExecute(Boolean ok) {
					// onPostExecute runs on the UI thread, so the toast and the activity start are
					// safe to call here.
					if (ok) {
						showPicture(bean, local);
					} else {
						Utils.showToast(getSherlockActivity(), "Sorry no media exists");
					}
				}
			}.execute();
		} else if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("video_recording") || type.equalsIgnoreCase(Const.Audio)) {
			Intent play = new Intent(Intent.ACTION_VIEW);
			// A row of type Audio gets an audio MIME type, and video and recorded video get a
			// video type.
			play.setDataAndType(Uri.parse(url), type.equalsIgnoreCase(Const.Audio) ? "audio/*" : "video/*");
			try {
				// If no installed app handles the URL and type, ActivityNotFoundException is
				// caught and shown as a toast.
				startActivity(play);
			} catch (android.content.ActivityNotFoundException e) {
				Utils.showToast(getSherlockActivity(), "No app can play this");
			}
		}
	}

	void showPicture(ConversationBean bean, File local) {
		Intent intent = new Intent(getSherlockActivity(), FullScreenImage.class);
		intent.putExtra("FilePath", local.getAbsolutePath());
		if ("caption".equalsIgnoreCase(bean.getType())) {
			String[] parts = String.valueOf(bean.getUrl()).split("#", 2);
			intent.putExtra("MediaType", "caption");
			// The caption data is the part after the first '#', and the value becomes "{}" when
			// the url has no '#'.
			intent.putExtra("data", parts.length > 1 ? parts[1] : "{}");
			intent.putExtra("imagename", bean.getCaption_image());
		} else {
			intent.putExtra("MediaType", "image");
		}
		startActivity(intent);
	}

	/** The header opens the group's details or the friend's profile. */
	void openHeader() {
		// This chat is being replaced, so its receivers are removed here, and onResume registers
		// them again after Back.
		unRegisterAllReceiver();
		Fragment fr;
		Bundle b = new Bundle();
		if (isGroup) {
			fr = new GroupDetailActivity();
			b.putString("groupid", userAddress);
			// The name is taken from the header text, which openChat already resolved.
			b.putString("groupname", txtName.getText().toString());
		} else {
			fr = new ProfileFragUser();
			b.putString("friendid", userAddress);
			b.putString("friendname", txtName.getText().toString());
		}
		fr.setArguments(b);
		FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container, fr);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.chat_menu_layout, menu);
		forwardItem = menu.findItem(R.id.chat_forward_menu);
		// The forward item appears only while messages are selected, and toggleSelection keeps it
		// in step afterwards.
		forwardItem.setVisible(!selected.isEmpty());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.chat_popup_menu:
			showMyPopupMenuListener.showMyPopupWindow("c");
			return true;
		case R.id.chat_forward_menu:
			Intent intent = new Intent(getSherlockActivity(), MyFriendActivity.class);
			// A copy is wrapped because selected is cleared right after the picker starts. The
			// activity receives request code 99.
			intent.putExtra("forwardmsg", new DataWrapper(new ArrayList<ConversationBean>(selected)));
			getSherlockActivity().startActivityForResult(intent, 99);
			selected.clear();
			item.setVisible(false);
			adapter.notifyDataSetChanged();
			return true;
		default:
			// Returning false lets the activity handle menu items this fragment does not know.
			return false;
		}
	}

	class ChatAdapter extends ArrayAdapter<ConversationBean> {
		ChatAdapter() {
			// The adapter is backed by messages itself, which is why reload only needs
			// notifyDataSetChanged.
			super(getSherlockActivity(), R.layout.chat_row, messages);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled, so every view below is set or reset on each call and nothing
			// carries over from another message.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.chat_row, parent, false);
			}
			ConversationBean bean = getItem(position);
			boolean mine = myJid.equalsIgnoreCase(bean.getSender_id());
			// Translations show unless the user turned the bubble_onoff preference off, and it
			// defaults to true.
			boolean bubble = Pref.getValue(getContext(), "bubble_onoff", true);
			String type = String.valueOf(bean.getType());
			String translation = bean.getTranslated_msg() == null ? "" : bean.getTranslated_msg();
			String sender = "";
			// An incoming group text is stored as sender, separator and text. For example,
			// "Ann~~hi" splits into sender "Ann" and text "hi", with a limit of 2 so later
			// separators stay in the text.
			if (!mine && isGroup && translation.contains(Const.GroupSeparator)) {
				String[] parts = translation.split(Const.GroupSeparator, 2);
				sender = parts[0];
				translation = parts[1];
			}
			((LinearLayout) view.findViewById(R.id.ll_row)).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			// A selected row shows the pressed colour whatever its sender, and otherwise the
			// colour marks own or friend messages.
			view.findViewById(R.id.ll_bubble).setBackgroundResource(selected.contains(bean) ? R.color.pressed_color
					: mine ? R.color.own_bubble_color : R.color.friend_bubble_color);
			TextView txtSender = (TextView) view.findViewById(R.id.txt_sender);
			txtSender.setText(sender);
			txtSender.setVisibility(sender.length() > 0 ? View.VISIBLE : View.GONE);
			ImageView media = (ImageView) view.findViewById(R.id.img_media);
			TextView txtMessage = (TextView) view.findViewById(R.id.txt_message);
			TextView txtTranslation = (TextView) view.findViewById(R.id.txt_translation);
			// Media and translation are hidden first, and each branch then shows only what its
			// type needs.
			media.setVisibility(View.GONE);
			txtTranslation.setVisibility(View.GONE);
			if (type.equalsIgnoreCase("text")) {
				txtMessage.setText(bean.getOrg_message());
				// Incoming messages always count as translated, while own messages count only at
				// status 2, when the receipt brought the translation.
				boolean translated = !mine || "2".equals(bean.getStatus());
				if (bubble && translated && translation.length() > 0) {
					txtTranslation.setText(translation);
					txtTranslation.setVisibility(View.VISIBLE);
				}
			} else if (type.equalsIgnoreCase("smile")) {
				txtMessage.setText("");
				// A smile whose url matches no known name leaves the image hidden and the text
				// empty.
				for (int i = 0; i < SMILEYS.length; i++) {
					if (SMILEYS[i].equals(bean.getUrl())) {
						media.setImageResource(SMILEY_IMAGES[i]);
						media.setVisibility(View.VISIBLE);
					}
				}
			} else if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("caption")) {
				txtMessage.setText("Picture");
				// The caption data after '#' is dropped, and the picture URL serves both as the
				// image source and as the loader's tag.
				String url = String.valueOf(bean.getUrl()).split("#", 2)[0];
				imageLoader.DisplayImage(url, media, url);
				media.setVisibility(View.VISIBLE);
			} else if (type.equalsIgnoreCase(Const.Audio)) {
				txtMessage.setText("Voice note - tap to play");
			} else {
				// Every other type, including video and video_recording, is labelled as a video.
				txtMessage.setText("Video - tap to play");
			}
			String time = String.valueOf(bean.getSend_timestamp());
			// For a timestamp shaped like yyyy-MM-dd HH:mm:ss this keeps HH:mm, and shorter
			// strings are shown whole.
			String info = time.length() >= 16 ? time.substring(11, 16) : time;
			if (mine) {
				// Statuses 2 and 1 map to Delivered and Sent, and any other value, including the 0
				// set by sendMessage, shows Sending.
				info += "  " + ("2".equals(bean.getStatus()) ? "Delivered" : "1".equals(bean.getStatus()) ? "Sent" : "Sending");
			}
			((TextView) view.findViewById(R.id.txt_info)).setText(info);
			return view;
		}
	}

	/** Implemented by the host activity; this screen passes "c". */
	public interface ShowMyPopupMenu {
		public void showMyPopupWindow(String key);
	}
}
