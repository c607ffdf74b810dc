/*
 * Shows the chats screen: one row per open chat, whether with a friend or a group, read from the
 * database through FriendUID, with its last message, time, language and unread count. The list
 * loads once when the view is created. It reloads whenever a new-message or roster broadcast
 * arrives while the receiver is registered. The receiver is registered in onCreateView and
 * unregistered before leaving for a chat, before leaving for the contacts screen, and in
 * onDestroyView. The receivers flag keeps register and unregister paired. The host activity must
 * implement ShowMyPopupMenu, which the overflow menu item calls with "f".
 */
package app.qualaro.chat;

import java.util.ArrayList;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.qualaro.chat.Bean.OpenChatBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.RosterService;
import app.qualaro.chat.UID.ConversationUID;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.Utils.ImageLoaderOriginal;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The home screen once a chat or a group exists: each friend with his last message and each
 * group, newest first, with the count of unread messages. A tap opens the chat.
 */
public class FrndListFrg extends SherlockFragment {

	ListView listView;
	TextView txtEmpty;
	ShowMyPopupMenu showMyPopupMenuListener;
	ImageLoaderOriginal imageLoader;
	/**
	 * Guards registerReceivers and unRegisterAllReceiver. Unregistering a receiver that is not
	 * registered throws IllegalArgumentException, so a second call must be a no-op.
	 */
	boolean receiversRegistered = false;

	/** The new message and roster receivers both reload the list. */
	final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ShowListView(false);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement this class's
		// ShowMyPopupMenu.
		showMyPopupMenuListener = (ShowMyPopupMenu) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.frndlist_layout, container, false);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		txtEmpty = (TextView) rootView.findViewById(R.id.txt_empty);
		imageLoader = new ImageLoaderOriginal(getSherlockActivity());
		FontHelper.applyFont(getSherlockActivity(), rootView.findViewById(R.id.rel_chatheader1), "AVENIRLTSTD-BOOK_0.OTF");
		getSherlockActivity().getSupportActionBar().setTitle("Chats");
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OpenChatBean bean = (OpenChatBean) parent.getItemAtPosition(position);
				// Stops reloads while the chat screen is shown. The receiver comes back only when
				// onCreateView runs again.
				unRegisterAllReceiver();
				ChatFrg.open(getSherlockActivity(), bean.getOpenChat_Friend_id());
			}
		});
		// RosterService is started each time the view is created. Its roster broadcasts reach
		// reloadReceiver, which is registered on the next line.
		getSherlockActivity().startService(new Intent(getSherlockActivity(), RosterService.class));
		registerReceivers();
		ShowListView(true);
		return rootView;
	}

	void registerReceivers() {
		if (!receiversRegistered) {
			IntentFilter filter = new IntentFilter("app.qualaro.chat.RecentMessage_Receiver");
			filter.addAction("app.qualaro.chat.RosterRegisterReveiver");
			getSherlockActivity().registerReceiver(reloadReceiver, filter);
			receiversRegistered = true;
			// Mirrors receiversRegistered in a static flag, so code outside this fragment can tell
			// whether the list is listening.
			Const.RecentMessage__Receiver_register = true;
		}
	}

	public void unRegisterAllReceiver() {
		if (receiversRegistered) {
			getSherlockActivity().unregisterReceiver(reloadReceiver);
			receiversRegistered = false;
			Const.RecentMessage__Receiver_register = false;
		}
	}

	@Override
	public void onDestroyView() {
		unRegisterAllReceiver();
		super.onDestroyView();
	}

	/** Reloads the friends and groups from the database. */
	public void ShowListView(boolean scrollToTop) {
		// listView is null until onCreateView has run, so a broadcast or outside call that comes
		// earlier does nothing.
		if (listView == null) {
			return;
		}
		ArrayList<OpenChatBean> chats = new FriendUID(getSherlockActivity()).getAllOpenChatRecords();
		// A null result from the database is treated as an empty list, so the empty-text view
		// shows instead of a crash.
		if (chats == null) {
			chats = new ArrayList<OpenChatBean>();
		}
		// A new adapter is built on every reload rather than updating the old one.
		listView.setAdapter(new OpenChatAdapter(chats));
		txtEmpty.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
		if (scrollToTop) {
			listView.setSelection(0);
		}
	}

	class OpenChatAdapter extends ArrayAdapter<OpenChatBean> {
		/**
		 * One ConversationUID serves the whole adapter. It is queried once per row shown for that
		 * chat's unread count.
		 */
		final ConversationUID C_UID = new ConversationUID(getSherlockActivity());

		OpenChatAdapter(ArrayList<OpenChatBean> chats) {
			super(getSherlockActivity(), R.layout.open_chat_row, chats);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.open_chat_row, parent, false);
			}
			OpenChatBean bean = getItem(position);
			// A row is a group exactly when its friend-number field holds the literal "group".
			// Groups hide the language and the online dot, and use the group picture name.
			boolean group = "group".equals(bean.getOpenChat_Friend_Number());
			((TextView) view.findViewById(R.id.txtusername)).setText(bean.getOpenChat_Friend_Name());
			((TextView) view.findViewById(R.id.txtuserstatus)).setText(lastMessage(bean));
			String time = bean.getOpenChat_deliver_timestamp();
			((TextView) view.findViewById(R.id.txt_time)).setText(time != null && time.length() >= 16 ? time.substring(11, 16) : "");
			TextView language = (TextView) view.findViewById(R.id.txt_language);
			language.setText(group ? "" : bean.getOpenChat_Friend_language());
			language.setVisibility(group ? View.GONE : View.VISIBLE);
			int unread = C_UID.getUNReadMsg(bean.getOpenChat_Friend_id());
			TextView txtUnread = (TextView) view.findViewById(R.id.txt_unread);
			txtUnread.setText(String.valueOf(unread));
			// The unread badge is hidden at zero, so a count of 0 never shows.
			txtUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			// String.valueOf turns a null status into "null". That does not start with
			// "available", so the online dot stays hidden.
			String status = String.valueOf(bean.getOpenChat_Friend_Status());
			view.findViewById(R.id.image_online).setVisibility(!group && status.startsWith("available") ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.Image_arrow).setVisibility(View.GONE);
			String image = group ? Utils.groupImageName(bean.getOpenChat_Friend_id()) : Utils.UserImageName(bean.getOpenChat_Friend_id());
			// Friends and groups load from the same base URL plus the derived image name and
			// extension. The tag is "friend" for people and the group image name otherwise.
			// ImageLoaderOriginal uses the tag to pick the person or group placeholder.
			imageLoader.DisplayImage(Const.GroupImage_URL + image + Const.ImageExtension, (ImageView) view.findViewById(R.id.imageView1), group ? image : "friend");
			return view;
		}

		/**
		 * Maps the last message's type to a short label, compared ignoring case. "image" and
		 * "caption" show "Image", "video" and "video_recording" show "Video", Const.Audio shows
		 * itself, and "smile" shows "Smile". Any other type, including a null type (which becomes
		 * "null"), shows the original text, or "" when that is null.
		 */
		private String lastMessage(OpenChatBean bean) {
			String type = String.valueOf(bean.getOpenChat_type());
			if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("caption")) {
				return "Image";
			} else if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("video_recording")) {
				return "Video";
			} else if (type.equalsIgnoreCase(Const.Audio)) {
				return Const.Audio;
			} else if (type.equalsIgnoreCase("smile")) {
				return "Smile";
			}
			return bean.getOpenChat_org_message() == null ? "" : bean.getOpenChat_org_message();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.frndlist_menu_layout, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.frndlist_popup_menu:
			// Asks the host activity for its popup window. This screen identifies itself with the
			// key "f".
			showMyPopupMenuListener.showMyPopupWindow("f");
			return true;
		case R.id.frndlist_contact_menu:
			// The view is about to be replaced, so the receiver is dropped first. When back
			// returns here, onCreateView runs again and registers it anew.
			unRegisterAllReceiver();
			FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, new InviteFriendFragment());
			// Putting the transaction on the back stack lets the back button return from contacts
			// to this list.
			ft.addToBackStack(null);
			ft.commit();
			return true;
		default:
			return false;
		}
	}

	/** Implemented by the host activity; this screen passes "f". */
	public interface ShowMyPopupMenu {
		public void showMyPopupWindow(String key);
	}
}
