/*
 * Shows the contacts screen. Friends already on Qualaro come first, then phone contacts who are
 * not, with each phone number appearing at most once. A row's "yes"/"no" in-Qualaro value decides
 * everything about it: "yes" opens a chat on tap and loads the friend's picture, while "no" shows
 * the invite hint and sends an SMS invitation on tap. The list is built in onCreateView and
 * rebuilt on every roster broadcast while the view exists. The receiver is unregistered in
 * onDestroyView. The host activity must implement this class's ShowMyPopupMenu, which the menu
 * item calls with "i".
 */
package app.qualaro.chat;

import java.util.ArrayList;
import java.util.HashSet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.qualaro.chat.Bean.MobileContactModel;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.RosterService;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.MobileContactUID;
import app.qualaro.chat.Utils.ImageLoaderOriginal;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Contacts: the friends who are on Qualaro (a tap opens the chat), then the phone contacts who
 * are not (a tap invites them by SMS).
 */
public class InviteFriendFragment extends SherlockFragment {

	/**
	 * Sent as the SMS body of every invitation.
	 */
	static final String INVITE_TEXT = "Let's chat on Qualaro: it translates our messages, so we can each write in our own language.";

	ListView listView;
	TextView txtEmpty;
	ShowMyPopupMenu showMyPopupMenuListener;
	ImageLoaderOriginal imageLoader;
	boolean receiverRegistered = false;

	final BroadcastReceiver rosterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ShowMyContacts();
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
		View rootView = inflater.inflate(R.layout.invite_friend_layout, container, false);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		txtEmpty = (TextView) rootView.findViewById(R.id.txt_empty);
		imageLoader = new ImageLoaderOriginal(getSherlockActivity());
		FontHelper.applyFont(getSherlockActivity(), rootView.findViewById(R.id.mysetting_fragment), "AVENIRLTSTD-BOOK_0.OTF");
		getSherlockActivity().getSupportActionBar().setTitle("Contacts");
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobileContactModel contact = (MobileContactModel) parent.getItemAtPosition(position);
				// Only rows marked "yes" open a chat. Every other row, which ShowMyContacts marks
				// "no", sends an invitation instead.
				if ("yes".equals(contact.getMobileInQualaro())) {
					ChatFrg.open(getSherlockActivity(), contact.getMobileCid());
				} else {
					invite(contact.getMobileNumber());
				}
			}
		});
		getSherlockActivity().startService(new Intent(getSherlockActivity(), RosterService.class));
		// Listens only for the roster action, which RosterService, started on the line above, can
		// broadcast as friends change.
		getSherlockActivity().registerReceiver(rosterReceiver, new IntentFilter("app.qualaro.chat.RosterRegisterReveiver"));
		receiverRegistered = true;
		ShowMyContacts();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The flag prevents a second unregister, which would throw IllegalArgumentException.
		if (receiverRegistered) {
			getSherlockActivity().unregisterReceiver(rosterReceiver);
			receiverRegistered = false;
		}
		super.onDestroyView();
	}

	void invite(String number) {
		// Builds an "smsto:" Uri with a "+" in front of the stored number, so numbers are expected
		// as digits without their own plus.
		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+" + number));
		sms.putExtra("sms_body", INVITE_TEXT);
		try {
			startActivity(sms);
		} catch (android.content.ActivityNotFoundException e) {
			Utils.showToast(getSherlockActivity(), "No app can send the invitation");
		}
	}

	/** Reloads the friends on Qualaro and the phone contacts who are not. */
	public void ShowMyContacts() {
		if (listView == null) {
			return;
		}
		ArrayList<MobileContactModel> rows = new ArrayList<MobileContactModel>();
		// Numbers of friends already on Qualaro. It is used to drop the same person from the
		// phone-contact part.
		HashSet<String> onQualaro = new HashSet<String>();
		ArrayList<MobileContactModel> friends = new FriendUID(getSherlockActivity()).getQualaroRecords();
		if (friends != null) {
			for (MobileContactModel friend : friends) {
				// Friend rows are forced to "yes" whatever the database held, so they always open
				// a chat.
				friend.setMobileInQualaro("yes");
				onQualaro.add(friend.getMobileNumber());
				rows.add(friend);
			}
		}
		ArrayList<MobileContactModel> contacts = new MobileContactUID(getSherlockActivity()).getValidMobileContact();
		if (contacts != null) {
			for (MobileContactModel contact : contacts) {
				// Removes duplicates by exact string match. If a friend's number is "12345", a
				// phone contact with "12345" is skipped. The same contact stored as "+12345" would
				// still appear as an invitable row. Contacts already flagged "yes" are also left
				// out.
				if (!onQualaro.contains(contact.getMobileNumber()) && !"yes".equals(contact.getMobileInQualaro())) {
					contact.setMobileInQualaro("no");
					rows.add(contact);
				}
			}
		}
		// Rows keep database order: friends first, then the remaining contacts.
		listView.setAdapter(new ContactAdapter(rows));
		txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	class ContactAdapter extends ArrayAdapter<MobileContactModel> {
		ContactAdapter(ArrayList<MobileContactModel> rows) {
			super(getSherlockActivity(), R.layout.contact_item, rows);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.contact_item, parent, false);
			}
			MobileContactModel contact = getItem(position);
			boolean friend = "yes".equals(contact.getMobileInQualaro());
			((TextView) view.findViewById(R.id.txtusername)).setText(Html.fromHtml("<b>" + Html.escapeHtml(contact.getMobileName())
					+ "</b><br/><small>" + (friend ? "On Qualaro" : "Tap to invite") + "</small>"));
			view.findViewById(R.id.ImageButton1).setVisibility(friend ? View.VISIBLE : View.GONE);
			ImageView picture = (ImageView) view.findViewById(R.id.imageView1);
			if (friend) {
				// A friend's picture URL is built from his mobile number. Other contacts always
				// show the fixed profile placeholder.
				imageLoader.DisplayImage(Const.GroupImage_URL + contact.getMobileNumber() + Const.ImageExtension, picture, "friend");
			} else {
				picture.setImageResource(R.drawable.profile_pic);
			}
			return view;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.invite_menu_layout, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.invite_popup_menu) {
			// Asks the host activity for its popup window. This screen identifies itself with the
			// key "i".
			showMyPopupMenuListener.showMyPopupWindow("i");
			return true;
		}
		return false;
	}

	/** Implemented by the host activity; this screen passes "i". */
	public interface ShowMyPopupMenu {
		public void showMyPopupWindow(String key);
	}
}
