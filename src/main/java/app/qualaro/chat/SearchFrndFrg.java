/*
 * Lets the user find another user by name or phone number and add them as a friend over the XMPP
 * connection. The add button's handler checks both fields, turns a typed number into
 * country-code-prefixed digits in searchNumber, and picks one kind of search. callSearchFunction
 * then rejects searches for the user's own number and for existing friends before asking the
 * hosting activity, through AddRoster, to add the roster entry. country_code is shared state: the
 * country picker dialog sets it, and the number parser and the field resets read it. After a
 * successful add, and on the home action, the container is replaced with the invite screen or the
 * friend list, depending on whether any groups or conversations exist.
 */
package app.qualaro.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.MobileContactUID;
import app.qualaro.chat.Utils.PhoneNumberParser;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;

import org.jivesoftware.smack.XMPPConnection;

public class SearchFrndFrg extends SherlockFragment {

    /**
     * Views and helpers are assigned in onCreateView, so callSearchFunction and
     * onOptionsItemSelected both rely on that method having run first.
     */
    Button btn_about;
    LinearLayout lv_profile, lv_contacts, lv_groupchat, lv_searchfriend,
            lv_policy;
    Button btn_add;
    LinearLayout Lin_HeaderSearch;
    EditText edt_phoneno, edt_country, edt_username;
    FriendUID F_UID;
    MobileContactUID M_UID;
    /**
     * Dialling code without the leading plus. It starts at "44" and changes only when a row is
     * picked in the country dialog, so parsing and the field reset always use the last picked
     * code.
     */
    String country_code = "44";
    String entered_name = "", entered_phone_no = "";
    /** The typed number as its parsed digits, country code first (e.g. "447700900123"). */
    String searchNumber = "";
    LinearLayout linear_layout;
    String TAG = "SearchFrndFrg";
    /**
     * The hosting activity, cast in onAttach, which performs the actual roster add and reports
     * whether it worked.
     */
    AddRoster addRosterListener;
    ConnectionDetector cd;
    /**
     * Filled from the "fullname" preference in onCreateView and compared with a typed name to
     * block adding oneself.
     */
    String my_name = "";
    ProgressDialog dialog;
    ShowMyPopupMenu showMyPopupMenuListener;
    Tracker myTracker;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        GoogleAnalytics analytics= GoogleAnalytics.getInstance(getSherlockActivity());
        myTracker=analytics.newTracker("UA-XXXXXXXX-X");
        myTracker=((MyApplication)getSherlockActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        // The cast fails unless the activity implements AddRoster. The failure is reported to
        // analytics as non-fatal and then rethrown, so attaching to any other activity still
        // crashes.
        try {
            addRosterListener = (AddRoster) activity;
        } catch (ClassCastException e) {
            
            myTracker.send(new HitBuilders.ExceptionBuilder()
            .setDescription(
            new AnalyticsExceptionParser().getDescription(
            Thread.currentThread().getName(),
            e)).setFatal(false).build());
            throw new ClassCastException(activity.toString()
                    + " must implemenet addRosterListener.OnItemSelectedListener");
        }
        try {
            // Same check for ShowMyPopupMenu. The host must implement both interfaces.
            showMyPopupMenuListener = (ShowMyPopupMenu) activity;
        } catch (ClassCastException e) {
            
            myTracker.send(new HitBuilders.ExceptionBuilder()
            .setDescription(
            new AnalyticsExceptionParser().getDescription(
            Thread.currentThread().getName(),
            e)).setFatal(false).build());
            throw new ClassCastException(activity.toString()
                    + " must implemenet addRosterListener.OnItemSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A screen view hit is sent each time the view is created, including when the fragment is
        // shown again from the back stack.
        myTracker.setScreenName("Search Friend View");
        myTracker.send(new HitBuilders.AppViewBuilder().build());
        cd = new ConnectionDetector(getSherlockActivity());
        M_UID = new MobileContactUID(getSherlockActivity());
        F_UID = new FriendUID(getSherlockActivity());
        View view = inflater.inflate(R.layout.search_frnd, container, false);
        FontHelper.applyFont(getSherlockActivity(),
                view.findViewById(R.id.parent_usersearch),
                "AVENIRLTSTD-BOOK_0.OTF");
        edt_username = (EditText) view.findViewById(R.id.edt_searchusername);
        edt_country = (EditText) view.findViewById(R.id.edt_searchcountry);
        edt_phoneno = (EditText) view.findViewById(R.id.edt_searchphoneno);
        btn_add = (Button) view.findViewById(R.id.AddButton);
        Lin_HeaderSearch = (LinearLayout) view
                .findViewById(R.id.parent_usersearch);
        TelephonyManager tm = (TelephonyManager) getSherlockActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String mPhoneNumber = tm.getLine1Number();
        Log.d("Mobile no", "kdlka" + mPhoneNumber);
        // The plus sign appears only in the field. country_code itself stays digits only, for
        // example "44".
        edt_country.setText("+" + country_code);
        my_name = Pref.getValue(getSherlockActivity(), "fullname", "");
        // Focus changes fire on both gaining and losing focus; the country dialog opens on gaining
        // it. The click listener covers taps when the field already has focus.
        edt_country.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    displayCountryListDialog();
                }
            }
        });
        edt_country.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayCountryListDialog();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "btn_add");
                entered_name = edt_username.getText().toString().trim();
                entered_phone_no = edt_phoneno.getText().toString().trim();
                Log.e(TAG, "Mob No-->" + entered_phone_no);
                Log.e(TAG, "User name-->" + entered_name);
                String parsedNumber = "";
                // Both flags start true and are cleared by empty or invalid input. An empty field
                // clears its flag without any message, so when both fields are empty nothing
                // happens.
                boolean isUsernameSearch = true;
                boolean isMobileSearch = true;
                if (entered_name.length() == 0) {
                    isUsernameSearch = false;
                    
                } else if (entered_name.length() < 5) {
                    isUsernameSearch = false;
                    Utils.ShowDialog("Invlaid Details !!",
                            "Please enter name more than 5 char !!",
                            getActivity());
                } 


                if (entered_phone_no.length() == 0) {
                    isMobileSearch = false;
                } else {
                    // A null result means the parser rejected the number. Otherwise every
                    // non-digit is stripped, so a result such as "+44 7700 900123" is stored as
                    // "447700900123".
                    parsedNumber = PhoneNumberParser.parseContact(
                            entered_phone_no, country_code);
                    if (parsedNumber != null) {
                        searchNumber = parsedNumber.replaceAll("[^0-9]", "");
                    } else {
                        isMobileSearch = false;
                        Utils.ShowDialog("Invalid Details !!",
                                "Please enter valid mobile number",
                                getActivity());
                    }
                }
                // When both inputs are valid, the number search is used and the typed name is
                // ignored. A name search runs only when no usable number was given.
                if (isMobileSearch && isUsernameSearch) {
                    isMobileSearch = true;
                    callSearchFunction(isMobileSearch, entered_phone_no);
                } else if (isMobileSearch && !isUsernameSearch) {
                    isMobileSearch = true;
                    callSearchFunction(isMobileSearch, entered_phone_no);
                } else if (isUsernameSearch && !isMobileSearch) {
                    isMobileSearch = false;
                    // The self-check for names ignores case, so "abcde" matches a stored full name
                    // of "ABCDE". A match shows a toast and no search runs.
                    if(entered_name.equalsIgnoreCase(my_name)){
                        Utils.showToast(getActivity(), "You can't add your self");
                    }else{
                    callSearchFunction(isMobileSearch, entered_name);
                    }
                }
            }
        });
        // Font loaded from assets and applied to the action bar title further down.
        Typeface font = Typeface.createFromAsset(getSherlockActivity().getAssets(),
                "AVENIRLTSTD-BOOK_0.OTF");
        // All action bar styling sits in one try block. Any failure, such as the title view not
        // being found and abTitle being null, skips the remaining steps, including the background
        // colour, and only prints the stack trace.
        try {
            getSherlockActivity().getSupportActionBar().setTitle(
                "Search Friend");
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(
                true);
        getSherlockActivity().getSupportActionBar().setSubtitle(null);
        getSherlockActivity().getSupportActionBar().setIcon(
                R.drawable.qualaro_profile_icon);
        int titleId = 0;        
            // Looks up the platform's own title view id. getIdentifier returns 0 when no such
            // resource exists.
            titleId = getSherlockActivity().getResources().getSystem().
                getIdentifier("action_bar_title", "id", "android");
        // fall back to the ActionBarSherlock title view on older platforms
        if (titleId == 0) {
            titleId = R.id.abs__action_bar_title;
        }
        
        TextView abTitle = (TextView) getSherlockActivity().findViewById(titleId);
        
            abTitle.setTextColor(getSherlockActivity().getResources().getColor(R.color.white_color));
            abTitle.setBackgroundDrawable(null);
            // Returning false leaves each touch unconsumed, so it still reaches any other
            // handlers.
            abTitle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            abTitle.setTypeface(font);
            getSherlockActivity().getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#7A8790")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * For a mobile search the argument is ignored and the search string is the parsed number's
     * digits (e.g. "44" and "07700 900123" give "447700900123"). So searchNumber must already hold
     * them, which the add button's click handler sets before calling.
     */
    protected void callSearchFunction(boolean isMobileSearch,
            String mysearchstring) {
        String myMobileNo = Pref.getValue(getSherlockActivity(), "mobno",
                "");
        // The self-check compares the stored "mobno" preference with the parsed number's digits.
        if (myMobileNo.equals(searchNumber) && isMobileSearch) {
            Utils.showToast(getActivity(), "You can't add your self");
        } else {
            // Connectivity is checked before the XMPP connection is fetched. Each failure path
            // ends with its own toast rather than an exception.
            if (cd.isConnectingToInternet()) {
                XMPPConnection connection = XMPPLogic.getInstance()
                        .getConnection();
                try {
                    // The connection must exist and be connected. Otherwise the user is told the
                    // server is down, and nothing is looked up.
                    if (connection != null && connection.isConnected()) {
                        if (isMobileSearch) {
                            mysearchstring = searchNumber;
                            Log.e("callSearchFunction", "search number  "
                                    + mysearchstring);
                            // Existing friends are looked up by the digits with Const.Extension
                            // appended. A match returns early, so addRoster is not called and the
                            // typed fields stay filled.
                            boolean mflag = F_UID.isContactExist(mysearchstring
                                    + Const.Extension);
                            if (mflag) {
                                Log.e("callSearchFunction", "search number  "
                                        + mysearchstring
                                        + " already exist in your friend list");
                                Utils.showLongToast(getSherlockActivity()
                                        , "Searched user is already a friend");
                                return;
                            }
                        } else {
                            Log.e("callSearchFunction", "search name "
                                    + mysearchstring);
                            // A name search checks the friend list by name. As with numbers, a
                            // match returns before anything is added or cleared.
                            boolean mflag = F_UID
                                    .isContactNameExist(mysearchstring);
                            if (mflag) {
                                Log.e("callSearchFunction", "search number  "
                                        + mysearchstring
                                        + " already exist in your friend list");
                                Utils.showLongToast(getSherlockActivity()
                                        , "Searched user is already a friend");
                                return;
                            }
                        }

                        // addRoster returns true when the user was added. The input fields are
                        // reset whether or not it succeeded.
                        boolean mflag = addRosterListener.addRoster(
                                mysearchstring, isMobileSearch);
                        // The country field is reset to the currently selected code, not to "44",
                        // so a chosen country survives a search.
                        edt_username.setText("");
                        edt_country.setText("+" + country_code);
                        edt_phoneno.setText("");
                        if (mflag) {
                            // A name search does not say which number was found, so only a number
                            // search marks its phone-book contact.
                            if (isMobileSearch) {
                                M_UID.updateIsQualaro(searchNumber);
                            }
                            Utils.showToast(getSherlockActivity()
                                    , "User added successfully");
                            SherlockFragment backFragment=null;
                            // With no groups and no conversations the user goes to the invite
                            // screen, otherwise to the friend list. onOptionsItemSelected applies
                            // the same rule to the home action.
                            if (!F_UID.isGroupsExist() && !F_UID.isConversationExist()) {
                                backFragment = new InviteFriendFragment();
                            } else {
                                backFragment = new FrndListFrg();
                            }
                            FragmentManager fm = getSherlockActivity()
                                    .getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // The transaction is put on the back stack, so pressing back returns
                            // to this search screen.
                            ft.replace(R.id.container, backFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        } else {
                            Utils.showToast(getSherlockActivity(),
                                    "User is not available in qualaro.");
                        }
                    } else {
                        Utils.showLongToast(
                                getActivity(),
                                "Temporary server is down, Please restart your application.");
                    }

                } catch (Exception e) {
                    // Any exception from the lookups or from addRoster is reported to analytics as
                    // non-fatal and then swallowed. The user sees no message, and the fields may
                    // or may not have been cleared.
                    myTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                    new AnalyticsExceptionParser().getDescription(
                    Thread.currentThread().getName(),
                    e)).setFatal(false).build());
                    e.printStackTrace();
                }

            } else {
                Utils.showToast(getActivity(), "No internet connection");
            }
        }

    }

    /**
     * Shows a list dialog of country names. The tapped row's index is used to pick from the codes
     * array, so R.array.CountryCodes_names and R.array.CountryCodes must list the same countries
     * in the same order.
     */
    protected void displayCountryListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getSherlockActivity());
        ArrayList<String> countryNames = new ArrayList<String>(Arrays
                .asList(getResources().getStringArray(
                        R.array.CountryCodes_names)));
        final ArrayList<String> countryCodes = new ArrayList<String>(Arrays
                .asList(getResources().getStringArray(R.array.CountryCodes)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getSherlockActivity(), R.layout.dialog_layout, R.id.textView1,
                countryNames);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, if the row at that index maps to code "1", country_code becomes "1"
                // and the field shows "+1". The next number parse then uses that code.
                country_code = "" + countryCodes.get(which);
                edt_country.setText("+" + country_code);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        // The pressed and default states both use a transparent drawable, so tapped rows show no
        // highlight.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_pressed },
                getResources().getDrawable(android.R.color.transparent));
        selector.addState(new int[] {}, getResources().getDrawable(
                android.R.color.transparent));
        alert.getListView().setSelector(selector);
        alert.getListView().setCacheColorHint(
                getResources().getColor(android.R.color.transparent));
        alert.getListView().setBackgroundColor(
                getResources().getColor(android.R.color.transparent));
        alert.show();
    }

    /**
     * Implemented by the hosting activity, which opens its popup window for the key it is given.
     */
    public interface ShowMyPopupMenu {
        public void showMyPopupWindow(String key);
    }

    public interface AddRoster {
        /**
         * Returns true when the add succeeded. It receives the parsed digits for a number search,
         * or the typed name for a name search.
         */
        public boolean addRoster(String searchname, boolean isMobile);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // If inflation fails, the error is printed and the menu keeps whatever the super call left
        // in it.
        try {
            getSherlockActivity().getSupportMenuInflater().inflate(R.menu.search_menu_layout,
                    menu);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        SherlockFragment frgment;
        FragmentTransaction ftr;
        SherlockFragment backFragment = null;
        // Returns true for the three handled ids. For any other id it returns false, so other
        // handlers can process the item.
        switch (item.getItemId()) {
        case android.R.id.home:
            if (!F_UID.isGroupsExist() && !F_UID.isConversationExist()) {
                backFragment = new InviteFriendFragment();
            } else {
                backFragment = new FrndListFrg();
            }
            FragmentTransaction ft = getSherlockActivity()
                    .getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, backFragment);
            ft.addToBackStack(null);
            ft.commit();
            break;

        case R.id.search_popup_menu:
            // Passes the key "s" to the host activity, which shows its popup.
            showMyPopupMenuListener.showMyPopupWindow("s");
            Log.d(TAG, "onOptionsItemSelected--add_button");
            break;

        // Opens the invite screen directly, whatever groups or conversations exist, and keeps this
        // screen on the back stack.
        case R.id.search_contact_menu:
            frgment = new InviteFriendFragment();
            ftr = getSherlockActivity().getSupportFragmentManager()
                    .beginTransaction();
            ftr.replace(R.id.container, frgment);
            ftr.addToBackStack(null);
            ftr.commit();
            break;
        default:
            result = false;
            break;
        }
        return result;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);

        // Uses the platform action bar. getActionBar returns null when the activity has none, and
        // the resulting exception is caught, so these settings only take effect where a native
        // action bar exists.
        try {
            getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getSherlockActivity().getActionBar()
                    .setDisplayShowCustomEnabled(false);
            getSherlockActivity().getActionBar().setDisplayShowTitleEnabled(
                    true);
            getSherlockActivity()
                    .getActionBar()
                    .setDisplayOptions(
                            ActionBar.DISPLAY_SHOW_HOME
                                    | ActionBar.DISPLAY_SHOW_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
