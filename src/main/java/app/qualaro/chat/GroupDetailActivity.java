/*
 * Shows one chat group's details: its name and icon, the current user's own picture in img_owner,
 * and a table of participants read from local storage. onCreateView reads the group id and name
 * from the fragment arguments and loads the group and participant records. It decides whether the
 * user owns the group, wires the click handlers and builds the table. onResume shows the stored
 * group icon and, when online, refreshes it on a worker thread that reports back through
 * thhandler. Owners can add and kick participants, and any member can delete and exit the group
 * over XMPP, after which local records go and another list screen replaces this one.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.qualaro.chat.Bean.GroupBean;
import app.qualaro.chat.Bean.ParticipantsBean;
import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.XMPPLogic;
import app.qualaro.chat.UID.FriendUID;
import app.qualaro.chat.UID.GroupUID;
import app.qualaro.chat.UID.ParticipantsUID;
import app.qualaro.chat.Utils.ImageLoaderOriginal;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Storage;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Fragment showing a group's details and participants.
 */
@SuppressLint("HandlerLeak")
public class GroupDetailActivity extends SherlockFragment{
	
	/** The img owner. */
	CircularImageView   imgGroupIcon,img_owner;
	
	/** The Rel_exit. */
	RelativeLayout Rel_ADDParti,Rel_exit; 
	
	/** The P_ image. */
	CircularImageView P_image;
	
	/** The G_ uid. */
	GroupUID G_UID;
	
	/** The P_ uid. */
	ParticipantsUID P_UID;
	
	public static final int TAKE_PHOTO_CODE = 2;
	
	/** The ll. */
	TableLayout ll;
	
	/** The Tag. */
	String TAG="GroupDetailActivity";
	
	/**
	 * Local record for groupId, loaded in onCreateView; its owner field decides the owner flag and
	 * it is handed to DeletExitGroup when exit is confirmed.
	 */
	GroupBean group_bean ;
	
	/**
	 * Read from the "groupname" argument; shown as the title text and quoted in the exit
	 * confirmation dialog.
	 */
	String groupName = "";
	
	/**
	 * Read from the "groupid" argument and used everywhere as the key: MUC room address, base of
	 * the group image name, and lookup key for group and participant records.
	 */
	String groupId = "";
	
	/**
	 * Reassigned for every row FillParticipantTable builds, so after a fill it points at the last
	 * row; click handlers read their position from the clicked view's tag instead.
	 */
	RelativeLayout rrLayout = null;
	
	
	/** The group image name. */
	private String groupImgName;
	
	/**
	 * Empty until GroupFullImageActivity returns RESULT_OK with a "msg_loader" extra. While it is
	 * empty (or null), downloadGroupImageFile fetches the icon from the server; otherwise it only
	 * shows the stored file.
	 */
	private String msg_loader="";
	
	/**
	 * Loads each participant avatar in FillParticipantTable.
	 */
	ImageLoaderOriginal imageloader ;
	
	/**
	 * True only when the group's stored owner matches this user. It decides whether the
	 * add-participant row shows, whether rows get kick handlers, whether exit destroys or leaves
	 * the room, and the "owner" extra sent to the full-image screen.
	 */
	boolean owner = false;
	
	/** Handler notified when the group image download has finished. */
	Handler thhandler = null;

	/** Handler notified when the owner's picture download has finished. */
	Handler ownerHandler = null;
	
	/** The owner_name. */
	TextView txtGroupName,owner_name;
	
	/** The Username. */
	String USERNAME;
	
	Button btn_exit,btnOkGroupName;
	
	/** The prgroup image upload. */
	ProgressBar prGroupImageUpload;
	
	/** The c d. */
	ConnectionDetector cd;
	
	/** The edt group name. */
	EditText edtGroupName;
	
	/** The rr edit groupname. */
	RelativeLayout rrGroupName,rrEditGroupname;
	
	/**
	 * Indexes here match the row tags set in FillParticipantTable.
	 */
	ArrayList<ParticipantsBean> P_BEAN_List;
	
	ImageView img_seperator;
	
	/**
	 * Analytics tracker taken from the application in onAttach; onCreateView sends a screen hit
	 * through it at once, and every catch block reports a non-fatal exception through it.
	 */
	Tracker myTracker;
	@Override
	  public void onAttach (Activity activity) {
	    super.onAttach(activity);
	    // The tracker returned by newTracker is not kept; all hits go to the application's
	    // APP_TRACKER fetched next.
	    GoogleAnalytics analytics = GoogleAnalytics.getInstance(getSherlockActivity());
		analytics.newTracker("UA-XXXXXXXX-X"); 
		myTracker = ((MyApplication) getSherlockActivity().getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
	    
	}
	/**
	 * No menu resource is inflated here, so this fragment adds no items of its own; onCreate's
	 * setHasOptionsMenu is what routes item clicks to onOptionsItemSelected.
	 */
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		 super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Stays false for unknown items, so they go on to other handlers.
	    boolean handled = false;
	    switch (item.getItemId()) {
	       
	    // Consumed with no action.
	    case R.id.profile_popup_menu:
	    	
	        handled = true;
	        break;
	        
	    // Up/home opens the group's chat: a ChatFrg replaces the container and is pushed on the
	    // back stack.
	    case android.R.id.home:
			SherlockListFragment fr = new ChatFrg();
			Bundle bundle=getArguments();
			// This is the fragment's own argument bundle, so it gains "user_address" and is then
			// shared with ChatFrg along with groupid and groupname.
			bundle.putString("user_address",groupId);
			fr.setArguments(bundle);
			FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.container, fr);
			ft.addToBackStack(null);
			ft.commit();
				    	handled = true;
			     break; 
		}
	    return handled;
	}

	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The screen-view hit is sent before inflation, using the tracker set in onAttach.
		myTracker.setScreenName("Group Detail View");
		myTracker.send(new HitBuilders.AppViewBuilder().build());
		View view = inflater.inflate(R.layout.groupchat_detail_fragment_layout2, container, false);
		cd = new ConnectionDetector(getSherlockActivity());
		imageloader = new ImageLoaderOriginal(getSherlockActivity());
		// If the argument bundle is null the exception is reported and logged, and groupId,
		// groupName and groupImgName keep their previous values.
		try{
			Bundle bundle = getArguments();
			  groupId = bundle.getString("groupid");
			  groupName = bundle.getString("groupname");
			  groupImgName = Utils.groupImageName(groupId);
		}
		catch(Exception ex){
			myTracker.send(new HitBuilders.ExceptionBuilder()
	        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), ex))
	        .setFatal(false)
	        .build());
			Log.error(TAG, "get intent data erro "+ex.toString());
		}
		ll = (TableLayout) view.findViewById(R.id.table1);
		Rel_exit = (RelativeLayout) view. findViewById(R.id.rv_group_detail2);
		Rel_ADDParti=(RelativeLayout) view. findViewById(R.id.rv_group_detail1);
		prGroupImageUpload = (ProgressBar) view.findViewById(R.id.prGroupImageUpload);
		txtGroupName=(TextView) view. findViewById(R.id.textView1);
		btn_exit=(Button)view.findViewById(R.id.btn_group_delete_exit);
		imgGroupIcon = (CircularImageView) view.findViewById(R.id.img_group);
		img_owner= (CircularImageView)view.findViewById(R.id.img_owner);
		owner_name=(TextView) view.findViewById(R.id.txt_owner);
		img_seperator=(ImageView) view.findViewById(R.id.img_seperator);
		G_UID=new GroupUID(getSherlockActivity());
		P_UID=new ParticipantsUID(getSherlockActivity());
		// The user's number from preferences, "" when unset; used for the owner check and as the
		// nickname when joining the room.
		USERNAME=Pref.getValue(getSherlockActivity(), "mobno", "");
		// Concatenation with "" turns a null name into the text "null", for example when the
		// "groupname" key is absent.
		txtGroupName.setText(""+groupName);
		txtGroupName.setPadding(10, 2, 2, 2);
		 Log.print(TAG, "Group id  "+groupId);
		// May be null; the owner check below dereferences it inside a try, so a missing record
		// leaves owner false and the add row unchanged.
		group_bean = G_UID.getRecords(groupId);
		try {
			// A failure here is only printed; loading continues.
			Storage.verifyAppImages();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	
		// onCreateView runs on the main thread, so runOnUiThread executes this runnable
		// immediately; everything inside finishes before downloadProfileImageFile runs and the
		// view is returned.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The stored owner is compared with the user's number plus Const.Extension,
					// ignoring case. Only the owner sees the add-participant row.
					if(group_bean.getGroup_owner().equalsIgnoreCase(""+USERNAME+Const.Extension))
					{
						owner=true;
						Rel_ADDParti.setVisibility(View.VISIBLE);
					}
					else{
						owner=false;
						Rel_ADDParti.setVisibility(View.GONE);
					}
					// Loaded inside the try so an earlier failure skips it; the list is loaded
					// again below regardless.
					P_BEAN_List=P_UID.getAllRecords(groupId);
				} catch (Exception e) {
					myTracker.send(new HitBuilders.ExceptionBuilder()
			        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			        .setFatal(false)
			        .build());
					e.printStackTrace();
				}   
				Rel_ADDParti.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i =new Intent(getSherlockActivity(),AddPartiFrndListFrg.class);
						i.putExtra("group_id", groupId);
						// The result is matched in onActivityResult; RESULT_OK rebuilds the
						// participant table.
						startActivityForResult(i,Const.AddNewMember);
						
					}
				});
				imgGroupIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						android.util.Log.e(TAG, " group id  "+groupId);
						Intent intent = new Intent(getSherlockActivity(), GroupFullImageActivity.class);
						intent.putExtra("groupid", groupId);
						intent.putExtra("groupname", groupName);
						// owner is read when the icon is tapped, so it reflects the value set
						// above.
						if(owner)
							intent.putExtra("owner", true);
						else
							intent.putExtra("owner", false);
						// 2211 is the request code onActivityResult checks before storing the
						// returned msg_loader.
						startActivityForResult(intent, 2211);
					}
				});
				btn_exit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						deleteConfirmationDialog();
						
					}
				});
				// Loaded again outside the try, so the table still has data when the owner check
				// threw.
				P_BEAN_List=P_UID.getAllRecords(groupId);
				// Same font asset FillParticipantTable applies to each row.
				Typeface font = Typeface.createFromAsset(getSherlockActivity().getAssets(), "AVENIRLTSTD-BOOK_0.OTF");
				try{
					getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					getSherlockActivity().getSupportActionBar().setTitle(" Contact Information");
					getSherlockActivity().getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
					getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
					getSherlockActivity().getSupportActionBar().setSubtitle(null);
					getSherlockActivity().getResources();
		            // Looks up the platform action bar title id; 0 means the platform has none, so
		            // ActionBarSherlock's own title id is used instead.
		            final int actionbarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		            int resId = 0;
		            if (actionbarTitleId == 0) {
		                resId = R.id.abs__action_bar_title;
		            } else {
		                resId = actionbarTitleId;
		            }
		            // If no view has that id, abTitle is null and the catch below skips the
		            // remaining title styling.
		            TextView abTitle = (TextView) getSherlockActivity().findViewById(resId);
		            abTitle.setTextColor(getSherlockActivity().getResources().getColor(R.color.white_color));
		            abTitle.setBackgroundDrawable(null);
		            // Returning false leaves touches unconsumed, so they pass on as if no listener
		            // were set.
		            abTitle.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
		            abTitle.setTypeface(font);
		            getSherlockActivity().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7A8790"))); 
		            
				}catch(Exception ex){
					ex.printStackTrace();
				}
				try {
					// Must run after owner and P_BEAN_List are set above, because rows use both.
					FillParticipantTable();
				} catch (Exception e) {
					myTracker.send(new HitBuilders.ExceptionBuilder()
			        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			        .setFatal(false)
			        .build());
					e.printStackTrace();
				}
			}
		});
		
		// Runs after img_owner has been looked up above, since it writes to that view at once.
		downloadProfileImageFile();
		return view;
	}
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Needed for this fragment's onOptionsItemSelected, including the home case, to be called.
	  this.setHasOptionsMenu(true);
	  try{
		  // Uses the platform action bar; where getActionBar returns null the call throws and the
		  // catch below prints it, leaving the display options unchanged.
		  getSherlockActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		  getSherlockActivity().getActionBar().setDisplayShowCustomEnabled(false);
		  getSherlockActivity().getActionBar().setDisplayShowTitleEnabled(true);
		  getSherlockActivity().getActionBar().setDisplayOptions(10);
	  }catch(Exception ex)
  	  {
  		  ex.printStackTrace();
  	  }
	 }
	
	
	/**
	 * On click on delete button 
	 * .Delete Group then you go to frinedListfragment.
	 *
	 * @param bean the bean
	 */
	protected void DeletExitGroup(GroupBean bean) {
		Log.print(TAG, "group name  "+groupId);
		
		// The shared connection from XMPPLogic; when it is missing or disconnected only a log line
		// is written and nothing is deleted locally.
		XMPPConnection connection=XMPPLogic.getInstance().getConnection();
		if(connection != null && connection.isConnected())
		{
			
			// groupId serves as the room address.
			MultiUserChat muc = new MultiUserChat(connection, groupId);
			try {
				if(owner)
				{
					// The owner destroys the room instead of leaving it.
					muc.destroy("meri marzi tera kya jata h", null);
					DeletQuery();
				}
				else
				{
					// A member must be in the room to leave it, so a member who has not joined
					// joins first with USERNAME as nickname and no password, then leaves.
					if(muc.isJoined())
					{
						muc.leave();
						DeletQuery();
					}
					else
					{
						Log.print(TAG, "not join");
						muc.join(USERNAME, null);
						// If the join did not take effect, nothing is deleted and the screen
						// stays.
						if(muc.isJoined())
						{Log.print(TAG, "muc true");
							muc.leave();
							DeletQuery();
						}
						
						
					}
						
					
				}
			} catch (XMPPException e) {
				myTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
		        .setFatal(false)
		        .build());
				e.printStackTrace();
			}
			
		}
		else
		{
			Log.print(TAG, "connection null in findMultiUser");
		}
	}
	
/**
 * Deletes the group's friend entry and group record, then replaces the container with the next
 * screen and adds it to the back stack.
 */
private void DeletQuery()
{ 
	
				try {
					
					new FriendUID(getSherlockActivity()).Delet(groupId);
					new GroupUID(getSherlockActivity()).Delet(groupId);
					Utils.showToast(getSherlockActivity(), "Group deleted successfully");
					FriendUID F_UID=new FriendUID(getSherlockActivity());
					SherlockFragment backFragment;
					// Checked after both deletions, so the removed group no longer counts.
					// Example: leaving the only group with no conversations leads to
					// InviteFriendFragment; otherwise FrndListFrg.
					if (!F_UID.isGroupsExist() && !F_UID.isConversationExist())
					{
						backFragment = new InviteFriendFragment();
					}
					else
					{
						backFragment = new FrndListFrg();
					}
					FragmentTransaction ft = getSherlockActivity()
							.getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.container,backFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				catch (Exception e)
				{
					myTracker.send(new HitBuilders.ExceptionBuilder()
			        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			        .setFatal(false)
			        .build());
					e.printStackTrace();
				}
			
}


/* (non-Javadoc)
 * @see android.support.v4.app.Fragment#onResume()
 */
@Override
public void onResume() {
	super.onResume();
	  Log.error(TAG, "onresume --onresume--");    	
	  // Online, the icon is refreshed through downloadGroupImageFile; offline, only the stored
	  // copy or the default image is shown.
	  if (cd.isConnectingToInternet())
	  {
		  try{
			  downloadGroupImageFile();
		  }catch(Exception ex)
		  {
			  myTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), ex))
		        .setFatal(false)
		        .build());
			  ex.printStackTrace();
		  }
  	  }
  	  else
  	  {
  		  String imageName =Utils.groupImageName(groupId); 
  		  // Same name pattern downloadGroupImageFile uses: the group image name plus "_original"
  		  // plus Const.ImageExtension.
  		  String url=  Const.GroupImage_URL+imageName+"_original"+Const.ImageExtension;
			Log.error(TAG, "Groupimage --url--"+url);
			final String Image_Name=FilenameUtils.getName(url);
			Log.print(TAG, "--Image_Name-"+Image_Name);
			
			final  String   filePath= Const.DIR_APP_IMAGES+"/"+imageName+"_original"+Const.ImageExtension;
			// Cleared first; BitmapFactory.decodeFile returns null for a file it cannot decode,
			// which leaves the icon blank.
			imgGroupIcon.setImageBitmap(null);
			File file = new File(filePath);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				imgGroupIcon.setImageBitmap(bitmap);
			}
			else
			{
				imgGroupIcon.setImageResource(R.drawable.qualaro_group);
			}
			// Hides the progress bar and allows icon taps again, since no download will do it
			// offline.
			prGroupImageUpload.setVisibility(View.GONE);
			imgGroupIcon.setClickable(true);
  	  }	
}


/**
 * Download group image file.
 */
private void downloadGroupImageFile()
{
		  String imageName =Utils.groupImageName(groupId); 
		  // FilenameUtils.getName takes the part after the last separator, so Image_Name is
		  // imageName + "_original" + Const.ImageExtension, the same name the handler decodes.
		  String url=  Const.GroupImage_URL+imageName+"_original"+Const.ImageExtension;
			Log.error(TAG, "Groupimage --url--"+url);
			final String Image_Name=FilenameUtils.getName(url);
			Log.print(TAG, "--Image_Name-"+Image_Name);
			
			final  String   filePath= Const.DIR_APP_IMAGES+"/"+imageName+"_original"+Const.ImageExtension;
			imgGroupIcon.setImageBitmap(null);
			File file = new File(filePath);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				imgGroupIcon.setImageBitmap(bitmap);
			}
			else
			{
				imgGroupIcon.setImageResource(R.drawable.qualaro_group);
			}
	  
			// Example: msg_loader "" or null starts the download; any returned text such as "done"
			// takes the else branch and shows only the stored file.
			if("".equalsIgnoreCase(msg_loader) || msg_loader == null)
			{
				  final  Thread  startThread= new Thread(){
				      public void run(){
				   	    HttpClient client = new DefaultHttpClient();
				    	 try
				    	 {
				   	      // Icon taps stay disabled while the request runs and are enabled again
				   	      // in finally.
				   	      imgGroupIcon.setClickable(false);
						HttpHead headMethod = new HttpHead(url);
				    	 HttpResponse response = client.execute(headMethod);
				         // Only 404 takes the default image; any other status goes on to the GET,
				         // and a failing status there surfaces as an IOException from
				         // getInputStream.
				         if(response.getStatusLine().getStatusCode() == 404)
				         {
				        	 //We received 404 nofound error. that means we dont have an image for this resolution in our server.
				           //showing a default image, so that app doesn't look empty.
				        
				        	 getSherlockActivity().runOnUiThread(new Runnable() {
			                    public void run() {
			                    	imgGroupIcon.setImageResource(R.drawable.qualaro_group);
			                    }
			               });
				         }
				         else{
				        	 URL  myurl   = new URL(url);
				    	     URLConnection ucon  = myurl.openConnection(); 
					         InputStream in      = ucon.getInputStream(); 
					         Bitmap bitmap       = BitmapFactory.decodeStream(in);
					         in.close();
					         // Written under Image_Name; the handler rebuilds the same name under
					         // Const.DIR_APP_IMAGES.
					         Utils.storeImage(bitmap, Image_Name);
					         // thhandler is assigned below before the thread starts, so it is set
					         // by the time this runs.
					         thhandler.sendEmptyMessage(0);
					     }
				    	 } catch (ClientProtocolException e) {
							myTracker.send(new HitBuilders.ExceptionBuilder()
					        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					        .setFatal(false)
					        .build());
				        	  e.printStackTrace();
					        	 Log.error("image check ", "error 1"+e.toString());
				        } catch (IOException e) {
				        	myTracker.send(new HitBuilders.ExceptionBuilder()
					        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					        .setFatal(false)
					        .build());
				        	 e.printStackTrace();
				        	 Log.error("image check ", "error 2"+e.toString());
				         }catch (Exception e) {
				        	 myTracker.send(new HitBuilders.ExceptionBuilder()
					        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					        .setFatal(false)
					        .build());
				        	 e.printStackTrace();
					        	 Log.error("image check ", "error 3"+e.toString());
				         }finally {
				        	 // Runs on success and on every caught failure, releasing this one-off
				        	 // client's connections.
				        	 client.getConnectionManager().shutdown();
				        	 // The progress bar is hidden on the UI thread whether the download
				        	 // succeeded or failed, unless the screen has been left.
				        	 if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									prGroupImageUpload.setVisibility(View.GONE);
								}
							});
				        
				        	 imgGroupIcon.setClickable(true);
				         }
				    	 
				      }};
				      
				      // Created on the thread calling this method, the main thread from onResume,
				      // so handleMessage runs there and may touch views.
				      thhandler = new Handler() {
				         @Override
				         public void handleMessage(Message msg) {
				              super.handleMessage(msg);
				              try {
				            	  	String imageName =Utils.groupImageName(groupId);
				            	  	String  filePath = Const.DIR_APP_IMAGES+"/"+imageName+"_original"+Const.ImageExtension;
				            	  	
				            	  	// Setting the downloaded image to the imageview
				            	  	Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				            	  	// A failed decode keeps whichever image is already shown.
				            	  	if (bitmap != null) {
				            	  		imgGroupIcon.setImageBitmap(bitmap);
				            	  	}
				            	  	
				            	  } catch (Exception e) {
				            		  myTracker.send(new HitBuilders.ExceptionBuilder()
				              .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				              .setFatal(false)
				              .build());
				                	 
				            	  }  
				         }
				      };
				      // Started once its handler is in place.
				      startThread.start();
			}
			else{
				// No network here: the icon becomes clickable and shows the stored file or the
				// default.
				imgGroupIcon.setClickable(true);
				File storedFile = new File(filePath);
				if (storedFile.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					imgGroupIcon.setImageBitmap(bitmap);
				}
				else
				{
					imgGroupIcon.setImageResource(R.drawable.qualaro_group);
				}
			}
	    
	    
	    
		
		
}



/**
 * Gets the bitmap from camera data.
 *
 * @param data the data
 * @return the bitmap from camera data
 */
public static  Bitmap getBitmapFromCameraData(Intent data,Context context) {
    Uri selectedImage = data.getData();
    String[] filePathColumn = { MediaStore.Images.Media.DATA };
 
    Cursor cursor = context.getContentResolver().query(
                       selectedImage, filePathColumn, null, null, null);
    cursor.moveToFirst();
 
    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    String picturePath = cursor.getString(columnIndex);
    cursor.close();
    // Null when the path cannot be decoded as an image.
    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
    return bitmap;
}






/**
 * Fills the table with one row per group participant.
 * The group owner can tap a row to kick that participant.
 */
protected void FillParticipantTable()
{
		
	try{
			// A null P_BEAN_List throws here and the outer catch reports it, leaving the table
			// empty.
			for (int i=0 ;i<P_BEAN_List.size();i++) {
						
					TableRow row = new TableRow(getSherlockActivity());
					TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
					row.setLayoutParams(lp);
						View view = getSherlockActivity().
						getLayoutInflater().inflate(R.layout.group_detail_item, null, false);
						FontHelper.applyFont(getSherlockActivity(), view.findViewById(R.id.d), "AVENIRLTSTD-BOOK_0.OTF");	
						
						rrLayout = (RelativeLayout)view.findViewById(R.id.d);
						// The tag is the row's index in P_BEAN_List and the row is added at the
						// same index, so a tapped row maps back to its participant.
						rrLayout.setTag(i);
						TextView tv = (TextView) view.findViewById(R.id.txt_fname);
						P_image = (CircularImageView) view.findViewById(R.id.img_groupmember);
						
						// Takes the part before "@" of the participant id; for example
						// "abc@server" gives "abc", which names the avatar file.
						String num[]=P_BEAN_List.get(i).getP_id().split("@");
    					// Unlike the group icon, the avatar URL has no "_original" suffix.
    					final String url=  Const.GroupImage_URL+num[0]+Const.ImageExtension;
    					Log.print(TAG, "url "+url);
    					
    					final String P_name=P_BEAN_List.get(i).getP_name();
						tv.setText(P_name);
    					
    					try {
							imageloader.DisplayImage(url, P_image, "friend");
						} catch (Exception e) {
							myTracker.send(new HitBuilders.ExceptionBuilder()
					        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					        .setFatal(false)
					        .build());
							e.printStackTrace();
						}
						
						// Only owners get a row handler; for other members rows do nothing when
						// tapped.
						if(owner)
						{
									rrLayout.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The connection is read when the row is tapped and
										// captured for the dialog's Delete action.
										final XMPPConnection connection=XMPPLogic.getInstance().getConnection(); 
										// Index set by setTag above, used to find this row's
										// participant in the current list.
										int pos=(Integer) v.getTag();
										final ParticipantsBean participant=P_BEAN_List.get(pos);
										final String number[]=participant.getP_id().split("@");
										Log.print(TAG, number[0]);
										
											// Cancel closes the dialog; Delete kicks the
											// participant and rebuilds the table.
											AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSherlockActivity());
										 
											alertDialogBuilder.setTitle(
													"Choose an action"
													);			 
										alertDialogBuilder.setIcon(R.drawable.ic_launcher)
												.setNegativeButton(
														"Cancel",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.cancel();
															}
														}
												)
						                        .setPositiveButton(
														"Delete",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																try {
																	// The kick uses the part of the id before "@" as the
																	// nickname.
																	MultiUserChat muc= new MultiUserChat(connection, groupId);
																	// The table and list are rebuilt only when the kick
																	// succeeds; without a connection or on an error the
																	// row stays.
																	muc.kickParticipant(number[0], ""+number[0]+" has been kicked from room ");	
																	// Rows are added by index, so the table must be
																	// empty before FillParticipantTable runs again.
																	ll.removeAllViews();
																	
																	// The local record of this group is deleted by the
																	// full id, while the kick used only the part before "@".
																	P_UID.DeletParti(groupId, participant.getP_id());
																	// Cleared and reloaded from storage so the list and
																	// the rebuilt table match the stored records after
																	// the deletion.
																	P_BEAN_List.clear();
																	P_BEAN_List=P_UID.getAllRecords(groupId);
																	// The rebuild attaches new handlers whose tags index
																	// the reloaded list.
																	FillParticipantTable();
																} catch (Exception e) {
																	myTracker.send(new HitBuilders.ExceptionBuilder()
														               .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
														               .setFatal(false)
														               .build());
																	e.printStackTrace();
																}
																
															}
														});
										 
												AlertDialog alertDialog = alertDialogBuilder.create();
												alertDialog.show();
										
									}
								});
									
							}
						
						row.addView(view);
						// Inserting at index i keeps the table order equal to P_BEAN_List order.
						ll.addView(row,i);
					}
		}
		catch(Exception ex)
		{
			myTracker.send(new HitBuilders.ExceptionBuilder()
	        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), ex))
	        .setFatal(false)
	        .build());
			ex.printStackTrace();
		}
					
}


/**
 * download image profile image file.
 *
 * @param p_id the p_id
 */
private void downloadParticipentImage(String p_id) {
	  String  url= Const.GroupImage_URL+p_id+"_original"+Const.ImageExtension;
		Log.print(TAG, "D_Profileimage --url--"+url);
		final String Image_Name=FilenameUtils.getName(url);
		Log.print(TAG, "--Image_Name-"+Image_Name);
		
		
		// Local copy checked before any network call, named like the downloaded file.
		final  String   filePath= Const.DIR_APP_IMAGES+"/"+Image_Name;
			   
		// Checking whether profile image with same name exists
		File file = new File(filePath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			P_image.setImageBitmap(bitmap);
		}
		else
		{
			P_image.setImageResource(R.drawable.profile_pic);
		}
		 Thread  startThread = new Thread(){
		      public void run(){
		    	 try
		    	 {
		    	    	    	  	
		   	    	HttpClient client = new DefaultHttpClient();
					HttpHead headMethod = new HttpHead(url);
					HttpResponse response;
					response = client.execute(headMethod);
					// As with the group icon, only 404 is special; other statuses go on to the
					// GET.
					if(response.getStatusLine().getStatusCode() == 404)
					{
						getSherlockActivity().runOnUiThread(new Runnable() {
		                    public void run() {
		                    	P_image.setImageResource(R.drawable.profile_pic);
		                    }
		               });
					}
					else
					{
						URL  myurl   = new URL(url);
				    	 	URLConnection ucon  = myurl.openConnection(); 
				    	 	InputStream in      = ucon.getInputStream(); 
				    	 	Bitmap bitmap       = BitmapFactory.decodeStream(in);
				    	 	in.close();
				    	 	// Stored under Image_Name, the same name the handler below decodes.
				    	 	Utils.storeImage(bitmap, Image_Name);
				    	 	thhandler.sendEmptyMessage(0);
				     }
		    	 } catch (ClientProtocolException e) {
					myTracker.send(new HitBuilders.ExceptionBuilder()
				    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				    .setFatal(false)
				    .build());
		        	  e.printStackTrace();
		        	  Log.error("image check ", "error 1"+e.toString());
		        } catch (IOException e) {
		        	myTracker.send(new HitBuilders.ExceptionBuilder()
				    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				    .setFatal(false)
				    .build());
		        	 e.printStackTrace();
		        	 Log.error("image check ", "error 2"+e.toString());
		         }
		      }
		   };
		      startThread.start();
		      
		      // Replaces the shared thhandler, so later signals from a group icon download also
		      // reach this handler and redraw P_image.
		      thhandler = new Handler() {
			         @Override
			         public void handleMessage(Message msg) {
			              super.handleMessage(msg);
			              try {
			            	  // Path rebuilt from p_id to match Image_Name above.
			            	  String filePath = Const.DIR_APP_IMAGES+"/"+p_id+"_original"+Const.ImageExtension;
			            	  // Setting the downloaded image to the imageview
			            	  Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			            	  if (bitmap != null) {
			            		  P_image.setImageBitmap(bitmap);
			            	  } else {
			            		  // An undecodable or missing file falls back to the default
			            		  // picture.
			            		  P_image.setImageResource(R.drawable.profile_pic);
			            	  }
			            	  
			            	  
			              } catch (Exception ex) {
			            	  myTracker.send(new HitBuilders.ExceptionBuilder()
			                  .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), ex))
			                  .setFatal(false)
			                  .build());
			            	  P_image.setImageResource(R.drawable.profile_pic);
			              }  
			         }
			      };

	}

/* (non-Javadoc)
 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
		android.util.Log.e(TAG, "-onActivityResult-");
		// Adding members returns RESULT_OK, which rebuilds the participant table from storage.
		if ( requestCode == Const.AddNewMember && resultCode == getSherlockActivity().RESULT_OK) {
			UpdateTablelayout();
		}  else if (requestCode==2211 && resultCode==getSherlockActivity().RESULT_OK)
		{
			 android.util.Log.e(TAG, "-2211-");
			 // Stored for the onResume that follows the return from the full-image screen, where
			 // downloadGroupImageFile reads it.
			 msg_loader=data.getStringExtra("msg_loader");
			 android.util.Log.e(TAG, "value of n :"+msg_loader);
		}
	
}
		

/**
 * Rebuilds the participant table after the stored participants change.
 */
public void UpdateTablelayout()
{
	try
	{
		// Rows are added by index, so the table must be emptied before FillParticipantTable
		// refills it.
		ll.removeAllViews();
		// A null list throws here and the catch below reports it, leaving the table empty.
		P_BEAN_List.clear();
		P_BEAN_List=P_UID.getAllRecords(groupId);
		FillParticipantTable();
		
	}
	catch(Exception ex)
	{
		myTracker.send(new HitBuilders.ExceptionBuilder()
        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), ex))
        .setFatal(false)
        .build());
		ex.printStackTrace();
	}
}

/**
 * Confirms before leaving: Ok runs DeletExitGroup, Cancel only closes the dialog.
 */
private void deleteConfirmationDialog()
{
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getSherlockActivity());
	 
	// Example: for group "Team" the title reads Delete and exit "Team" group?
	alertDialogBuilder.setTitle("Delete and exit \""+groupName+"\" group?");			 
	alertDialogBuilder.setIcon(R.drawable.ic_launcher)
			.setPositiveButton(
					"Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int id) {
							DeletExitGroup(group_bean);
							
						}
					}
			)
			.setNegativeButton(
					"Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					});
 
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
}



/** 
 * Download profile image file.
 */
private void downloadProfileImageFile(){
    	android.util.Log.e("tracedev", "tracedev downloadGroupImageFile called");    	
    	Log.print(TAG, "***downloadProfileImageFile() called***");
    	// The user id read from preferences names both the URL and the local file.
    	String userid = Pref.getValue(getActivity(), "mobno", "");
		String url= Const.GroupImage_URL+userid+"_original"+Const.ImageExtension;
		Log.print(TAG, "Profileimage --url--"+url);
		final String Image_Name=FilenameUtils.getName(url);
		Log.print(TAG, "--Image_Name-"+Image_Name);
		
		final  String   filePath= Const.DIR_APP_IMAGES+"/"+Image_Name;
		android.util.Log.e("tracedev", "tracedev url"+url);
		android.util.Log.e("tracedev", "tracedev filePath"+filePath);
		File file = new File(filePath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			// A file that fails to decode leaves img_owner as it is.
			if (bitmap != null) {
       	  		img_owner.setImageBitmap(bitmap);
       	  	}
			
		}
		else
		{
			img_owner.setImageResource(R.drawable.profile_pic);
		}
    	  
    	  
    	  Thread  startThread = new Thread(){
    	      public void run(){
    	    	 try
    	    	 {
    	   	      
    	    	 HttpClient client = new DefaultHttpClient();
					HttpHead headMethod = new HttpHead(url);
					HttpResponse response = client.execute(headMethod);
			         // 404 sets the default picture on the UI thread instead of downloading.
			         if(response.getStatusLine().getStatusCode() == 404)
			         {
			        	 //We received 404 nofound error. that means we dont have an image for this resolution in our server.
			           //showing a default image, so that app doesn't look empty.
			        	 Log.print(TAG, "No http response");
			        	 getSherlockActivity().runOnUiThread(new Runnable() {
		                    public void run() {
		                    	img_owner.setImageResource(R.drawable.profile_pic);
		                    }
		               });
			         }
			         else{
			        	 URL  myurl   = new URL(url);
			    	     URLConnection ucon  = myurl.openConnection(); 
				         InputStream in      = ucon.getInputStream(); 
				         Bitmap bitmap       = BitmapFactory.decodeStream(in);
				         in.close();
				         Log.print(TAG, "http response found");
				         Utils.storeImage(bitmap, Image_Name);
				         // ownerHandler is assigned before the thread starts, so it is set here.
				         ownerHandler.sendEmptyMessage(0);
				     }
			         
			         
    	     } catch (ClientProtocolException e) {
    	    	 
    	    	 myTracker.send(new HitBuilders.ExceptionBuilder()
	                  .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
	                  .setFatal(false)
	                  .build());
	        	  e.printStackTrace();
	        	  Log.error("image check ", "error 1"+e.toString());
	        } catch (IOException e) {
	        	myTracker.send(new HitBuilders.ExceptionBuilder()
                 .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                 .setFatal(false)
                 .build());
	        	 e.printStackTrace();
	        	 Log.error("image check ", "error 2"+e.toString());
	         }
	         catch (Exception e) {
	        	 myTracker.send(new HitBuilders.ExceptionBuilder()
                 .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                 .setFatal(false)
                 .build());
	        	 e.printStackTrace();
				   Log.error("image check ", "error 3"+e.toString());
	         }
    	     }
    	   };
    	   
    	   try {
		     // Created on the main thread, so handleMessage runs there, before the download thread
		     // starts.
		     ownerHandler = new Handler() {
		         @Override
		         public void handleMessage(Message msg) {
		              super.handleMessage(msg);
		              try {
		            	  // Reads the preference again instead of using the captured userid, then
		            	  // decodes the file just stored under that name.
		            	  String userid = Pref.getValue(getActivity(), "mobno", "");
		            	  	
		            	  	String  filePath = Const.DIR_APP_IMAGES+"/"+userid+"_original"+Const.ImageExtension;
		            	  	
		            	  	// Setting the downloaded image to the imageview
		            	  	Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		            	  	if (bitmap != null) {
		            	  		img_owner.setImageBitmap(bitmap);
		            	  	} else {
		            	  		// Missing or undecodable file falls back to the default picture.
		            	  		img_owner.setImageResource(R.drawable.profile_pic);
		            	  	}
		            	  	
		            	} catch (Exception e) {
		            		myTracker.send(new HitBuilders.ExceptionBuilder()
		                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
		                .setFatal(false)
		                .build());
		                    img_owner.setImageResource(R.drawable.profile_pic);
		            	}  
		         }
		      };
			
    	   }
	      catch (Exception e) {
	    	  myTracker.send(new HitBuilders.ExceptionBuilder()
              .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
              .setFatal(false)
              .build());
    		  e.printStackTrace();
	     Log.error("image check ", "error 4"+e.toString());
		}
    	   // Started last, after the handler it signals has been created.
    	   startThread.start();
	
}



}
