/*
 * Keeps the device's local database and files in step with remote servers. Each non-CLOSE start
 * intent becomes one message for a background HandlerThread, which opens connections through
 * ConnectionFactory, uploads pending orders, payments, surveys, new customers, files and logs, and
 * pages tables, messages, licence data and history down from the server. Progress, errors and
 * block/unblock signals go as messages to notifyHandler, which calls the registered Listener
 * objects on the thread that ran onCreate. The fields mconnection and finish are guarded by
 * connectionLock, so a CLOSE intent on another thread can close the live connection. The counter
 * field, guarded by backgroundHandler's monitor, tracks pending tasks so listeners are blocked
 * while any task is queued or running.
 */
package com.galberio.selldroid.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.exception.ConnectionClosed;
import com.galberio.selldroid.core.managers.ConnectionFactory;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.LicenceManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.core.net.SellDroidConnection;
import com.galberio.selldroid.helpers.FileHelper;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.model.Adnews;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.DiscountPosition;
import com.galberio.selldroid.model.Doctors;
import com.galberio.selldroid.model.FilesToSend;
import com.galberio.selldroid.model.InvHeaders;
import com.galberio.selldroid.model.InvPosition;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderView;
import com.galberio.selldroid.model.Payment;
import com.galberio.selldroid.model.Product;
import com.galberio.selldroid.model.SellDroidMessage;
import com.galberio.selldroid.model.Survey;
import com.galberio.selldroid.model.Surveysfill;
import com.galberio.selldroid.model.Vans;
import com.galberio.selldroid.model.VindicationPosition;

import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.ADNEWS;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.CUSTOMERS;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.DOCTORS;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.GROUPDISCOUNT_T;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.ORDERSHEADERS;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.PAYMENTS_T;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.PRODUCTDISCOUNT_T;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.PRODUCTPROMOTION_T;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.PRODUCTS;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.PROMOTIONS_T;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.PROMO_COND_T;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.STATE_T;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.SURVEYS;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.SURVEYSFILL;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.SimpleTables;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.VACUUM_URI;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.VANS;
import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.VINDICATION;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedByInterruptException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.ConnectionClosedException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background sync service. Every task runs one at a time on a single worker thread, and listener
 * callbacks are posted back to the thread that created the service. Any start intent other than
 * CLOSE queues one task, chosen by the "com.galberio.selldroid.mode" extra.
 */
public class SellDroidUpdateService extends Service {

	/**
	 * Runs every task on the worker thread. Its monitor also guards counter: UpdateHandler
	 * synchronizes on itself, and this reference points to that same object.
	 */
	private UpdateHandler backgroundHandler;
	/**
	 * Built in onCreate without a Looper argument, so it is bound to the thread that ran onCreate.
	 * Progress, errors and unblocking reach listeners by messages sent here, never by calls from
	 * the worker thread.
	 */
	private NotifyListenersHandler notifyHandler;
	/**
	 * A HashSet, so registering the same listener twice keeps one entry. It is read by
	 * notifyHandler's thread and by onStartCommand, and changed by the binder's register and
	 * unregister.
	 */
	private Set<Listener> myListeners;
	/**
	 * Connection of the task now running. A task replaces it under connectionLock each time it
	 * switches server. A CLOSE intent closes whatever it holds, which is how a running transfer is
	 * cut short.
	 */
	private SellDroidConnection mconnection;
	/**
	 * Held while a task checks finish and assigns mconnection, and while CLOSE sets finish and
	 * closes mconnection. CLOSE therefore either runs before the check, so the task opens nothing,
	 * or closes the connection the task has just taken.
	 */
	private Object connectionLock=new Object();
	/**
	 * Set by a CLOSE intent and cleared by every other start intent, so a new request after a
	 * CLOSE also lets tasks already in the queue connect again. Every connecting step checks it
	 * under connectionLock and returns or breaks when it is true.
	 */
	private boolean finish=false;
	/**
	 * Tasks queued or running. onStartCommand increments it and handleMessage decrements it after
	 * each task. Listeners are blocked when it goes from 0 to 1 and unblocked through TRYUNBLOCK
	 * when it returns to 0.
	 */
	private int counter;
	
	/**
	 * Message codes for notifyHandler. They are separate from the task codes below, which go only
	 * to backgroundHandler.
	 */
	public static final int UPDATE_STATE = 100;
	public static final int ERROR = 666;
	public static final int SINGLEMESSAGE = 777;
	public static final int TRYUNBLOCK = 888;
	/**
	 * Task codes carried in the "com.galberio.selldroid.mode" extra. An intent without the extra reads
	 * as NO_WORK, which reaches the default branch of the switch and does nothing.
	 */
	public static final int NO_WORK = 0;
	public static final int FAST_UPDATE = 1;
	public static final int FULL_UPDATE = 2;
	public static final int SEND_UPDATE = 3;
	public static final int SEND_LICENCE_INFO = 4;
	public static final int GET_LICENCE = 5;
	public static final int SYNCH_FILES_FAST = 6;
	public static final int SYNCH_FILES_FULL = 7;
	public static final int GET_HISTORY = 8;
	public static final int CLOSE = 9;
	public static final int SEND_FILES_FAST = 10;
	public static final int SEND_FILES_FULL = 11;
	public static final int SAVE_PREFS = 12;
	public static final int RECOVER_PREFS = 13;

	/**
	 * Keys of the map that onStartCommand fills from the licence extras and sendLicenceInfo reads
	 * back. They only need to be distinct from one another.
	 */
	private static final int COMPANY = 1;
	private static final int NAME = 2;
	private static final int SURNAME = 3;
	private static final int EMAIL = 4;
	private static final int TELEPHONE = 5;
	private static final int LICMAX = 7;
	private static final int LICDATE = 8;
	private static final int LICNO = 9;

	/**
	 * JSON key names for each paged table. count is the key in the update-info object that gives
	 * the row total used as the progress maximum. finished is the key whose presence in a page
	 * ends the paging loop. array is the key holding that page's rows. MESSAGES has an empty count
	 * because updateMessages reports no progress.
	 */
	private enum TableUpdateDetails {
		VINDICATION("vindicationCount","vindication_finished","vindication"),
		INVHEADERS("invheadersCount","invheaders_finished","invheaders"),
		INVPOSITIONS("invpositionsCount","invpositions_finished","invpositions"),
		GROUPDISCOUNTS("groupDiscountCount","group_discount_finished","group_discounts"),
		CUSTOMERS("customersCount","customers_finished","customers"), 
		PRODUCTS("productsCount","products_finished","products"),
		STATE("stateCount","state_finished","state"),
		PRODUCTDISCOUNTS("productDiscountCount","product_discount_finished","product_discount"),
		PRODUCTPROMOTIONS("productPromotionCount","product_promotion_finished","product_promotion"),
		PROMOTIONS("promotionsCount","promotions_finished","promotions"),
		PROMO_COND("promoCondCount","promocond_finished","promocond"),
		MESSAGES("","finished_messages","messages"),
		SURVEYS("surveysCount","surveys_finished","surveys"),
		ADNEWS("adnewsCount","adnews_finished","adnews"),
		VANS("vansCount","vans_finished","vans"),
		DOCTORS("doctorsCount","doctors_finished","doctors");
		

		public final String array;
		public final String finished;
		public final String count;

		/**
		 * Parameters come in the order count, finished, array, which is the reverse of the field
		 * declarations. Keep this in mind when adding a constant.
		 */
		TableUpdateDetails(String c, String f, String a) {
			this.array = a;
			this.finished = f;
			this.count = c;
		}
	}

	/**
	 * The service calls these on notifyHandler's thread. register also calls unblock directly on
	 * the caller's thread. progress receives done already clamped to max by updateListeners.
	 */
	public static interface Listener {
		public void progress(int done, int max, String name);

		public void showMessages();
		
		public void block();
		
		public void unblock();

		public void error(String error);
		
		public void showMessage(String error);
	}

	/**
	 * Handles one task per message on the HandlerThread. msg.what is the task code and msg.arg1 is
	 * the start id that is passed to stopSelf at the end.
	 */
	final private class UpdateHandler extends Handler {

		public UpdateHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				
				// Tasks run strictly one after another in arrival order, because a single looper
				// thread drains this queue. No task can overlap another's use of mconnection.
				switch(msg.what) {
					// The last-update date is stamped whenever performFullUpdate returns normally.
					// That includes an early return because finish was set, and the block_synch
					// branch that downloads nothing.
					case FULL_UPDATE: {
						performFullUpdate();
						InfoManager.INSTANCE.setLastUpdateDate(SellDroidUpdateService.this,new Date());
						break;
					}
					case FAST_UPDATE: {
						performFastUpdate();
						InfoManager.INSTANCE.setLastUpdateDate(SellDroidUpdateService.this,new Date());
						break;
					}
					case SYNCH_FILES_FAST: {
						performFastFileSynch();
						break;
					}
					case SYNCH_FILES_FULL: {
						performFullFileSynch();
						break;
					}
					// After the history is fetched, order positions whose id_product is 0 or NULL
					// get the local products._id, matched by orders_positions.product_id =
					// products.id. A position with no matching product receives NULL from the
					// scalar subquery.
					case GET_HISTORY:
						recoverHistory();
						SellDroidSQLiteOpenHelper convertHelper=new SellDroidSQLiteOpenHelper(SellDroidUpdateService.this);
						SQLiteDatabase mdb=convertHelper.getWritableDatabase();
						mdb.setLocale(Locale.getDefault());
						String convert_query="update orders_positions set id_product=(select p._id from products p where orders_positions.product_id=p.id) where (orders_positions.id_product=0 or orders_positions.id_product IS NULL);";
						mdb.execSQL(convert_query);
						mdb.close();
						break;
					// msg.obj is the map built in onStartCommand. The application is marked active
					// whenever sendLicenceInfo returns without throwing, including its early
					// return when finish is set.
					case SEND_LICENCE_INFO: {
						sendLicenceInfo((Map<Integer,String>)msg.obj);
						InfoManager.INSTANCE.setApplicationActive(SellDroidUpdateService.this);
						break;
					}
					case SEND_UPDATE: {
						/**
						 * 
						 * Sending still not send orders and the message ack. 
						 */
						
						synchronized(connectionLock) {
							// A break inside synchronized leaves both the lock and the switch. The
							// task then goes straight to the counter bookkeeping without opening a
							// connection.
							if (finish) break;
							mconnection=ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this);
						}
						// A licence is requested only when none is stored or the stored one is a
						// demo. getLicenceOrThrow throws when the server sends no licence; that
						// exception reaches the generic catch and listeners as an error, so
						// nothing is uploaded.
						if( !( LicenceManager.INSTANCE.hasLicence(SellDroidUpdateService.this) 
							 && !LicenceManager.INSTANCE.isLicenceDemo(SellDroidUpdateService.this) ) ) {
							getLicenceOrThrow(mconnection);
						}
						// Messages read from the licence connection are stored with the tag "KJM".
						// Messages read later from the second connection get "CENTRALA".
						updateMessages(mconnection,"KJM");
						/**
						 * Getting the connection to the update server.
						 * After aquiring the lock we have to check if the original access 
						 * still holds true. This is necessary because we have may have waited
						 * insanely long and we don't want to perform transactions after getting
						 * a stop notice.
						 * The lock is vital to prevent the SellDroidConnection from closing while
						 * we are still performing a transaction of our own.
						 */
						synchronized(connectionLock) {
							if (finish) break;
							mconnection=ConnectionFactory.INSTANCE.getConnection(SellDroidUpdateService.this);
						}
						// Uploads run in a fixed order on one connection: orders, payments,
						// surveys (only when getSentSurv is true), then new customers. Each step
						// re-reads the server's expected numbers itself.
						sendPendingOrders(mconnection);
						sendPendingPayments(mconnection);
						if ( PreferencesManager.INSTANCE.getSentSurv(SellDroidUpdateService.this) ) {
							sendPendingSurveys(mconnection);
						}
						sendNewCustomers(mconnection);
						updateMessages(mconnection,"CENTRALA");
						break;
					}
					// Unlike SEND_UPDATE, this always asks for a licence, even when a full one is
					// stored. It then uses the connection from getUpdateConnection to fetch
					// messages and exchange preferences.
					case GET_LICENCE: {
						synchronized(connectionLock) {
							if (finish) break;
							mconnection=ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this);
						}
						getLicenceOrThrow(mconnection);
						updateMessages(mconnection,"KJM");
						synchronized(connectionLock) {
							if (finish) break;
							mconnection=ConnectionFactory.INSTANCE.getUpdateConnection(SellDroidUpdateService.this);
						}
						updateMessages(mconnection,"CENTRALA");
						synchPrefs(mconnection);
						break;
					}
					case SEND_FILES_FAST:
						performFastFileSend();
						break;
					case SEND_FILES_FULL:
						performFullFileSend();
						break;
					// Same licence check as SEND_UPDATE. The preferences are then pushed one way
					// through savePrefs on the connection from getConnection.
					case SAVE_PREFS: {
						synchronized(connectionLock) {
							if (finish) break;
							mconnection=ConnectionFactory.INSTANCE.getLicenceConection(SellDroidUpdateService.this);
						}
						if( !( LicenceManager.INSTANCE.hasLicence(SellDroidUpdateService.this) 
							 && !LicenceManager.INSTANCE.isLicenceDemo(SellDroidUpdateService.this) ) ) {
							getLicenceOrThrow(mconnection);
						}
						updateMessages(mconnection,"KJM");
						synchronized(connectionLock) {
							if (finish) break;
							mconnection=ConnectionFactory.INSTANCE.getConnection(SellDroidUpdateService.this);
						}
						savePrefs(mconnection);
						break;
					}
					case RECOVER_PREFS: {
						recoverPrefs();
						break;
					}
					// Handles NO_WORK and unknown codes. CLOSE never gets here, because
					// onStartCommand returns before queuing it. The counter bookkeeping and
					// stopSelf below still run for these messages.
					default:
						super.handleMessage(msg);
						break;
				}
			} catch (IllegalStateException e) {
				/* Ignored. */
			} catch(ConnectionClosedException e) {
				// IllegalStateException and both connection-closed exceptions are swallowed or
				// only logged. Unlike the generic catch, they post no ERROR message, so listeners
				// see no error for them.
				Log.e("selldroid debug","apache connection closed");
			} catch(ConnectionClosed e) {
				Log.e("selldroid debug","SellDroid connection closed");
			}catch (InterruptedException e) {
				/* Ignored: the connection was closed on request. */
			} catch (ClosedByInterruptException e) {
				/* Ignored: the connection was closed on request. */
			} catch (Exception e) {
				/* Some generic error */
				e.printStackTrace();
				// Any other exception is logged through Logger and posted as ERROR. This includes
				// the server's msg text thrown by getLicenceOrThrow. passError then hands
				// getLocalizedMessage to every listener.
				Logger.error(e.toString(),SellDroidUpdateService.this);
				Message mmsg=notifyHandler.obtainMessage();
				mmsg.obj=e;
				mmsg.what=ERROR;
				notifyHandler.sendMessage(mmsg);
			}
			// Runs after each task whichever catch was taken. this is backgroundHandler, so this
			// is the same monitor onStartCommand uses. TRYUNBLOCK is only a request: the receiver
			// checks counter again, since a new intent may have been queued before the message is
			// handled.
			synchronized(this) {
				if (--counter == 0) {
					Message mmsg=notifyHandler.obtainMessage();
					mmsg.what=TRYUNBLOCK;
					notifyHandler.sendMessage(mmsg);
				}
			}
			// stopSelf(startId) stops the service only if startId is the most recent one given to
			// onStartCommand. A task queued after this one therefore keeps the service alive until
			// it finishes too.
			SellDroidUpdateService.this.stopSelf(msg.arg1);
		}
	}
	
	/**
	 * Runs on the thread that created it and turns worker-thread messages into Listener calls.
	 * That keeps every listener callback on one thread.
	 */
	final private class NotifyListenersHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case UPDATE_STATE:
					updateListeners(msg.arg1,msg.arg2,(String)msg.obj);
					break;
				// Reads counter under the same monitor the worker uses. If another task was queued
				// after TRYUNBLOCK was posted, counter is non-zero and listeners stay blocked.
				case TRYUNBLOCK:
					boolean unblock=false;
					synchronized(backgroundHandler) {
						if(counter == 0) unblock = true;
					}
					if( unblock ) {
						unblockListeners();
					}
					break;
				case ERROR:
					passError((Exception)msg.obj);
					break;
				case SINGLEMESSAGE:
					passMessage((String)msg.obj);
					break;
				default:
					break;
			}
		}
	}

	public final class UpdateServiceBinder extends Binder {
		/**
		 * A listener that registers while no task is pending is unblocked at once. If tasks are
		 * pending it gets no block call here, only the unblock when the last task ends.
		 */
		public void register(Listener l) {
			myListeners.add(l);
			
			Log.i(
				"SellDroidUpdateService",
				String.format(
					"Bound. Total: %d.",
					myListeners.size()
				)
			);
			synchronized (backgroundHandler) {
				if (counter == 0) {
					l.unblock();
				}
			}
		}

		public void unregister(Listener l) {
			myListeners.remove(l);
			
			Log.i(
				"SellDroidUpdateService",
				String.format(
					"Unbound. Total: %d.",
					myListeners.size()
				)
			);
		}
	}

	/**
	 * Every client gets the same binder, so all clients share one listener set.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		
		return myBinder;
	}
	
	private IBinder myBinder = new UpdateServiceBinder();

	/**
	 * The listener set and notifyHandler are created before the worker thread starts, so the first
	 * task already has somewhere to post progress.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		/* Instantiates the list of listeners. */
		myListeners = new HashSet<Listener>();
		/* Instantiates the NotifyListener Handler. */
		notifyHandler = new NotifyListenersHandler();
		/* Creates thread and handler for service's work. */
		HandlerThread thread = new HandlerThread(
				"SellDroidUpdateServiceThread",
				android.os.Process.THREAD_PRIORITY_BACKGROUND
		);
		// The thread must be started before getLooper is called, because HandlerThread.getLooper
		// returns null for a thread that is not alive. Once started, it waits until the looper
		// exists.
		thread.start();
		/* Gets a Looper from and passes it to the Handler. */ 
		backgroundHandler = new UpdateHandler(thread.getLooper());
	} 

	@Override
	public void onDestroy() {
		// Quitting the looper drops queued tasks. A task already inside handleMessage keeps
		// running until it returns.
		backgroundHandler.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts this START_STICKY service after killing
		// it. Nothing is queued, and that start id is stopped at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		/* Closes the connection instantly. */
		if (intent.getIntExtra("com.galberio.selldroid.mode", 0) == CLOSE) {
			// CLOSE does not touch counter and queues nothing, so listeners stay blocked until the
			// task it interrupted unwinds and decrements counter.
			synchronized (connectionLock) {
				Log.e("michalg debug","closing connection");

				finish = true;
				if (mconnection != null)
					mconnection.close();
			}
			return START_NOT_STICKY;
		}
		// Any new request clears a previous CLOSE. Without this, every later task would stop at
		// its first finish check.
		synchronized (connectionLock) {
			finish = false;
		}
		Message m = backgroundHandler.obtainMessage();
		// A missing mode extra reads as 0, which is NO_WORK, and falls to the default branch.
		m.what = intent.getIntExtra("com.galberio.selldroid.mode", 0);
		m.arg1 = startId;
		// The increment and the 0-to-1 test happen under the monitor that handleMessage and
		// TRYUNBLOCK use. blockListeners runs here on the caller's thread, not through
		// notifyHandler.
		synchronized (backgroundHandler) {
			if (counter++ == 0) {
				/* First pending task: block the listeners. */
				blockListeners();
			}
		}
		// The licence form values are copied out of the intent now, because only the message, not
		// the intent, reaches the worker thread. A missing extra becomes a null value in the map.
		if (m.what == SEND_LICENCE_INFO) {
			HashMap<Integer, String> mmap=new HashMap<Integer, String>();
			mmap.put(COMPANY, intent.getStringExtra("com.galberio.selldroid.company"));
			mmap.put(NAME, intent.getStringExtra("com.galberio.selldroid.name"));
			mmap.put(SURNAME, intent.getStringExtra("com.galberio.selldroid.surname"));
			mmap.put(EMAIL, intent.getStringExtra("com.galberio.selldroid.email"));
			mmap.put(TELEPHONE, intent.getStringExtra("com.galberio.selldroid.telephone"));
			mmap.put(LICMAX, intent.getStringExtra("com.galberio.selldroid.lic_max"));
			mmap.put(LICDATE, intent.getStringExtra("com.galberio.selldroid.lic_date"));
			mmap.put(LICNO, intent.getStringExtra("com.galberio.selldroid.lic_no"));
			m.obj = mmap;
		}
		backgroundHandler.sendMessage(m);

		// START_STICKY lets the system recreate the service after it is killed. The restart
		// delivers a null intent, which is handled at the top of this method.
		return START_STICKY;
	}

	private void unblockListeners() {
		for (Listener l : myListeners) {
			l.unblock();
		}
	}

	private void blockListeners() {
		for (Listener l : myListeners) {
			l.block();
		}
	}
	
	private void passError(Exception e) {
		for (Listener l : myListeners) {
			l.error(e.getLocalizedMessage());
		}
	}

	/**
	 * Progress for one phase. Each updateState adds to the running total and posts UPDATE_STATE
	 * with the total, max and name, so listeners always get cumulative values. Calling
	 * updateState(0) at the start shows 0 of max. The total may pass max; updateListeners clamps
	 * it.
	 */
	private class UpdateStateHandler {

		private int max;
		private int already;
		private String name;

		public UpdateStateHandler(int max, String name) {
			this.max = max;
			this.already = 0;
			this.name = name;
		}

		public void updateState(int howMuch) {
			already += howMuch;
			notifyListeners();
		}

		private void notifyListeners() {
			Message msg = notifyHandler.obtainMessage();
			msg.what = UPDATE_STATE;
			msg.arg1 = already;
			msg.arg2 = max;
			msg.obj = name;
			notifyHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Calls clearFiles on the server connection, empties the local base directory and marks every
	 * FilesToSend record not sent. It then runs the fast synch on the same connection, which
	 * downloads files and ends with a send pass.
	 */
	private void performFullFileSynch() throws IOException, JSONException {
		Logger.synch("p1s", this);
		UpdateStateHandler ush=new UpdateStateHandler(1, "usuwanie starych plików...");
		ush.updateState(0);
		synchronized(connectionLock) {
			if(finish) return;
			mconnection=ConnectionFactory.INSTANCE.getUpdateConnection(this);
		}
		mconnection.clearFiles();
		FileHelper.clearBaseDir(this);
		ush.updateState(1);
		FilesToSend.setAllNotSent(this);
		Log.d("wwwwwwwwwww","aaaaaaaaaaaaaaa");
		performFastFileSynch(mconnection);
		Logger.synch("p1k",this);
	}

	/**
	 * Works in three stages on connection c: delete the files the server lists, download the files
	 * it lists, then upload local files through performFastFileSend. Each stage has its own
	 * progress phase.
	 */
	private void performFastFileSynch(SellDroidConnection c) throws IOException, JSONException {
        //download info from server
        UpdateStateHandler ush=new UpdateStateHandler(1,"pobieranie danych...");
        ush.updateState(0);
        JSONObject updateInfo=new JSONObject(c.getUpdateInfo());
        ush.updateState(1);
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getPath() + getString(R.string.root_folder);
        String s = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getPath() + getString(R.string.myfiles);
        
        // This local counter shadows the task-counter field. Changes to it here never affect the
        // block/unblock bookkeeping.
        int counter=updateInfo.getInt("files_delete_count");
        if (counter>0) {
            ush = new UpdateStateHandler(counter, "Usuwanie starych plików");
            ush.updateState(0);
            // The server hands out one file per request and ends the loop by sending a finished
            // key. files_delete_count only sizes the progress bar, so a wrong count changes the
            // display, not how many files are deleted.
            while (true) {
                JSONObject ftd = new JSONObject(c.getFilesToDelete());
                if(ftd.has("finished")) break;
                JSONObject tmpobject=ftd.getJSONArray("files_delete").getJSONObject(0);
                // resolveInRoot throws IOException for a name that leaves root. That ends the
                // whole task through the generic catch and reports the error to listeners.
                FileHelper.deleteFile(resolveInRoot(root, tmpobject.getString("x")));
                JSONArray ja = new JSONArray();
                JSONObject jo = new JSONObject();
                jo.put("p", 0);
                // The deletion is acknowledged with p set to 0 and x set to the entry's y.
                jo.put("x", tmpobject.getInt("y"));
                ja.put(jo);
                c.acceptFile(ja);
                ush.updateState(1);
            }
        }

        counter = updateInfo.getInt("filesCount");
        if (counter > 0) {
            ush = new UpdateStateHandler(counter, "Pobieranie plików");
            ush.updateState(0);
            while (true) {
                JSONObject ftd = new JSONObject(c.getFiles());
                if (ftd.has("finished")) break;
                JSONObject tmpobject = ftd.getJSONArray("file").getJSONObject(0);
                String path = resolveInRoot(root, tmpobject.getString("z"));
                FileHelper.createDirs(path);
                File nf = new File(path);
                // Passing false opens the file in overwrite mode, so a file downloaded again
                // replaces the old copy instead of growing.
                FileOutputStream fos = new FileOutputStream(nf, false);
                try {
                    c.getFile(tmpobject.getInt("x")).writeTo(fos);
                } finally {
                    fos.close();
                }
                
                // For paths containing "gazetka", a thumbnail is written next to the file as path
                // + ".min.jpg", JPEG at quality 90. Both sides are divided by 3.2 and truncated:
                // 1600x1200 becomes 500x375. A failure while writing the thumbnail is only
                // printed; the download is still acknowledged.
                if(path.contains("gazetka")) {
                    Bitmap b2;
                    InputStream in = nf.toURL().openStream();
                    try {
                        b2=BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    Log.d("miniatura",path);
                    Bitmap bm=Bitmap.createScaledBitmap(b2, (int)((float)b2.getWidth()/3.2),(int)((float)b2.getHeight()/3.2), true);
                    b2.recycle();
                    try{
                        FileOutputStream out = new FileOutputStream(path+".min.jpg");
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                
                JSONArray ja = new JSONArray();
                JSONObject jo = new JSONObject();
                // The download is acknowledged with p set to the entry's y and x set to its x. The
                // delete loop acknowledges with p set to 0 instead.
                jo.put("p", tmpobject.getInt("y"));
                jo.put("x", tmpobject.getInt("x"));
                ja.put(jo);
                c.acceptFile(ja);
                ush.updateState(1);
            }
        }
        // Passes the field rather than c. Both callers have just set the field to the connection
        // they passed as c.
        performFastFileSend(mconnection);
	}
	
	/**
	 * Appends name to root as given, then compares canonical paths. With root "/a/b", the name
	 * "/c" passes. "/../x" resolves to "/a/x" and throws. "c" becomes "/a/bc" and throws because
	 * the required prefix is "/a/b/". An empty name resolves to root itself and also throws. The
	 * returned path is the plain concatenation, not the canonical form.
	 */
	private static String resolveInRoot(String root, String name) throws IOException {
		String path = root + name;
		String base = new File(root).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
			throw new IOException("Invalid file path: " + name);
		}
		return path;
	}

	/**
	 * Takes the update connection unless finish is set, then runs the shared synch. The two
	 * Logger.synch calls bracket the work.
	 */
	private void performFastFileSynch() throws IOException, JSONException {
		//start
		Logger.synch("p2s",this);
		synchronized(connectionLock) {
			if(finish) return;
			mconnection=ConnectionFactory.INSTANCE.getUpdateConnection(this);
		}
		performFastFileSynch(mconnection);
		Logger.synch("p2k",this);
	}
	
	/**
	 * Apart from the Logger.synch codes it writes, this does the same as performFastFileSend().
	 */
	private void performFullFileSend() throws IOException, JSONException {
		Logger.synch("p1s", this);
		synchronized(connectionLock) {
			if(finish) return;
			mconnection=ConnectionFactory.INSTANCE.getUpdateConnection(this);
		}
		performFastFileSend(mconnection);
		Logger.synch("p1k",this);
	}

	/**
	 * Progress max comes from FilesToSend.getCountFilesToSend. The rows actually sent come from
	 * the query below, so the two can differ. Column 1 identifies the FilesToSend record and
	 * column 0 is the name handed to sendFile along with the myfiles root.
	 */
	private void performFastFileSend(SellDroidConnection c) throws IOException, JSONException {
        UpdateStateHandler ush = new UpdateStateHandler(FilesToSend.getCountFilesToSend(this), "Wysyłanie plików");
        ush.updateState(0);
        String s = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getPath() + getString(R.string.root_folder);
        String rootmf = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getPath() + getString(R.string.myfiles);
        SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(this);
        SQLiteDatabase db = myHelper.getReadableDatabase();
        // In SQL, NULL <> 1 is NULL, so rows whose sent is NULL are not picked up. Only non-null
        // values other than 1 count as pending.
        Cursor cur = db.rawQuery("SELECT * FROM files where sent <> 1", null);
        // The count check is needed because the do-while would otherwise read a row from an empty
        // cursor.
        if (cur.getCount() > 0) {
            cur.moveToFirst();
        	FilesToSend f;
            do {
                // A failure on one file is only logged. The loop moves on to the next row and the
                // progress bar does not advance for the failed file.
                try {
                    Log.d("sending file ", cur.getString(0) + "--" + cur.getString(1) + "--" + cur.getString(2));
                    f = new FilesToSend(cur.getString(1),this);
                    f.markAsPreSent(this);
                    c.sendFile(cur.getString(0), rootmf);
                    f.markAsSent(this);
                    f.save(this);
                    ush.updateState(1);
                } catch (Exception e) {
                    Log.d("bład pliku", cur.getString(0) + "--" + cur.getString(1) + "--" + cur.getString(2));
                }
            } while (cur.moveToNext());
        }
        cur.close();
        db.close();
	}
	
	private void performFastFileSend() throws IOException, JSONException {
		Logger.synch("p2s",this);
		synchronized(connectionLock) {
			if(finish) return;
			mconnection=ConnectionFactory.INSTANCE.getUpdateConnection(this);
		}
		performFastFileSend(mconnection);
        Logger.synch("p2k",this);
	}

	/**
	 * Each row's x becomes _id and a becomes name, inserted in one bulkInsert. The last row's x is
	 * returned as the lastId for the next page request. rows must not be empty: with none,
	 * getJSONObject(-1) throws JSONException.
	 */
	private long updateSimpleTable(SimpleTables what, JSONArray rows) throws JSONException {
		Uri uri = what.getUri();
		ContentResolver mResolver = getContentResolver();
		ContentValues[] values = new ContentValues[rows.length()];

		for(int i=0;i<rows.length();i++) {
			JSONObject o=rows.getJSONObject(i);
			ContentValues mValues = new ContentValues();
			String id = o.getString("x");
			mValues.put("_id",id);
			mValues.put("name",o.getString("a"));
			values[i] = mValues;
		}
		mResolver.bulkInsert(uri,values);

		return rows.getJSONObject(rows.length()-1).getLong("x");
	}

	/**
	 * Reconciles with the server's expected_order_id. Example with 42: a local order 41 with
	 * sent=2 is set to 3, then orders from _id 42 upward are posted in _id order. If
	 * pre-confirmation is on, orders with sent 0 or 1 are posted; otherwise only sent=1.
	 */
	private void sendPendingOrders(SellDroidConnection mConnection) throws IOException, JSONException {
		Logger.synch("wzzs", this);
		l1: while (true) {
			String fromServer=mConnection.getExpectedNumbers();
			JSONObject synch=new JSONObject(fromServer);
			//mobile updating
			ContentValues values=new ContentValues();
			values.put("sent", 3);
			ContentResolver mResolver=getContentResolver();
			getContentResolver().update(ORDERSHEADERS.CONTENT_URI,values,"_id = ? and sent=2",new String[]{Long.toString((synch.getLong("expected_order_id")-1))});
			Cursor mCursor = mResolver.query(ORDERSHEADERS.CONTENT_URI, null, "_id >= ?  and (sent=0 or sent=1)", new String[] {Long.toString( synch.getLong("expected_order_id") ) }, "_id ASC");
			mCursor.close();
			if( PreferencesManager.INSTANCE.getPreConfirm(this) ) {
				mCursor = mResolver.query(ORDERSHEADERS.CONTENT_URI, null, "_id >= ?  and (sent=0 or sent=1)", new String[] {Long.toString( synch.getLong("expected_order_id") ) }, "_id ASC");
			} else {
				mCursor = mResolver.query(ORDERSHEADERS.CONTENT_URI, null, "_id >= ?  and sent=1", new String[] {Long.toString( synch.getLong("expected_order_id") ) }, "_id ASC");
			}
			mCursor.moveToFirst(); 
			while(!mCursor.isAfterLast()) {
				Order mOrder=new Order(mCursor,this);
				mOrder.markAsPreSent(this);
				// A null reply from postOrder restarts the outer loop. The expected numbers are
				// fetched again, so the order the server already holds is reconciled before the
				// rest are retried.
				if(mConnection.postOrder(mOrder.toJSON())==null) {
					mCursor.close();
					continue l1; //repeat sending pending orders
				}
				mOrder.markAsSent(this);
				mCursor.moveToNext();
			}
			mCursor.close();
			Logger.synch("wzzk", this);
			// One full pass with no null reply leaves the labelled loop. The loop only repeats
			// through continue l1.
			return;
		}
	}

	/**
	 * Same reconciliation as orders, keyed on expected_payment_id. The row at expected-1 with
	 * sent=2 becomes sent=1, and only rows with sent=0 from the expected id upward are posted.
	 */
	private void sendPendingPayments(SellDroidConnection mConnection) throws IOException, JSONException {
		Logger.synch("wpps", this);
		l1: while (true) {
			String fromServer=mConnection.getExpectedNumbers();
			Log.e("michalg debug",fromServer);
			JSONObject synch=new JSONObject(fromServer);
			ContentValues values=new ContentValues();
			values.put("sent", 1);
			ContentResolver mResolver=getContentResolver();
			getContentResolver().update(PAYMENTS_T.CONTENT_URI,values,"_id = ? and sent=2",new String[]{Long.toString((synch.getLong("expected_payment_id")-1))});
			Cursor mCursor = mResolver.query(PAYMENTS_T.CONTENT_URI, null, "_id >= ?  and sent=0 ", new String[] {Long.toString( synch.getLong("expected_payment_id") ) }, "_id ASC");
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()) {
				Payment mPayment=new Payment(mCursor,this);
				mPayment.markAsPreSent(this);
				if(mConnection.postPayment(mPayment.toJsonObject(this))==null) {
					mCursor.close();
					continue l1; //repeat sending pending payments
				}
				mPayment.markAsSent(this);
				mCursor.moveToNext();
			}
			mCursor.close();
			Logger.synch("wppk", this);
			return;
		}
	}
	
	/**
	 * First removes customers whose short_name is '.....NOWY', writing directly to SQLite rather
	 * than through the content provider. It then reconciles and posts new customers keyed on
	 * expected_newcust_id.
	 */
	private void sendNewCustomers(SellDroidConnection mConnection) throws IOException, JSONException {
		Logger.synch("wppc1", this);
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(this);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		db.setLocale(Locale.getDefault());
		String insert_query="DELETE FROM customers WHERE short_name='.....NOWY'";
		db.execSQL(insert_query);
		db.close();
		l1: while (true) {
			String fromServer=mConnection.getExpectedNumbers();
			Log.e("michalg debug",fromServer);
			JSONObject synch=new JSONObject(fromServer);
			ContentValues values=new ContentValues();
			values.put("sent", 1);
			ContentResolver mResolver=getContentResolver();
			// This update is not limited to sent=2. The row at expected-1 is set to sent=1
			// whatever its state was.
			getContentResolver().update(CUSTOMERS.CONTENT_URI,values,"_id == ? ",new String[]{Long.toString((synch.getLong("expected_newcust_id")-1))});
			// The OR conditions mean rows below the expected id are still posted when sent=2 or
			// status=3, not only rows from the expected id upward.
			Cursor mCursor = mResolver.query(CUSTOMERS.CONTENT_URI, null, "_id >= ? or sent=2 or status=3 ", new String[] {Long.toString( synch.getLong("expected_newcust_id") ) }, "_id ASC");
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()) {
				Customer mCustomer=new Customer(mCursor);
				mCustomer.markAsPreSent(this);
				if(mConnection.postNewCust(mCustomer.toJsonObject(this))==null) {
					mCursor.close();
					continue l1; //repeat sending new customers
				}
				mCustomer.markAsSent(this);
				mCursor.moveToNext();
			}
			mCursor.close();
			Logger.synch("wppc2", this);
			return;
		}
	}

	/**
	 * Same reconciliation keyed on expected_survey_id. The query has no sent filter, so every
	 * filled survey from the expected id upward is posted.
	 */
	private void sendPendingSurveys(SellDroidConnection mConnection) throws IOException, JSONException {
		Logger.synch("wpps", this);
		l1: while (true) {
			String fromServer=mConnection.getExpectedNumbers();
			Log.e("michalg debug",fromServer);
			JSONObject synch=new JSONObject(fromServer);
			ContentValues values=new ContentValues();
			values.put("sent", 1);
			ContentResolver mResolver=getContentResolver();
			getContentResolver().update(SURVEYSFILL.CONTENT_URI,values,"_id = ? and sent=2",new String[]{Long.toString((synch.getLong("expected_survey_id")-1))});
			Cursor mCursor = mResolver.query(SURVEYSFILL.CONTENT_URI, null, "_id >= ?", new String[] {Long.toString( synch.getLong("expected_survey_id") ) }, "_id ASC");
			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()) {
				Surveysfill mSurveysfill=new Surveysfill(mCursor,this);
				mSurveysfill.markAsPreSent(this);
				if(mConnection.postSurveyFill(mSurveysfill.toJsonObject(this))==null) {
					mCursor.close();
					continue l1; //repeat sending pending surveys
				}
				mSurveysfill.markAsSent(this);
				mCursor.moveToNext();
			}
			mCursor.close();
			Logger.synch("wppk", this);
			return;
		}
	}
	
	/**
	 * Stores the next local numbers for orders, payments, surveys and customers from the update
	 * info. It then rebuilds the small lookup, discount and promotion tables, and updates invoice
	 * headers and positions.
	 */
	private void updateSmallRelations(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		ContentResolver mResolver=getContentResolver();
		InfoManager.INSTANCE.setNextOrderNum(updateInfo.getLong("expected_order_id"), this);
		InfoManager.INSTANCE.setNextPaymentNum(updateInfo.getLong("expected_payment_id"), this);
		if(updateInfo.has("update_date_erp") ) {
			// update_date_erp arrives in seconds and is multiplied by 1000 for Date's
			// milliseconds, so 60 becomes 60000 ms. The cast to long before multiplying keeps the
			// product from overflowing int arithmetic. A missing key stores Date(0).
			InfoManager.INSTANCE.setUpdateDateErp(this,new Date(updateInfo.getLong("update_date_erp")* (long)1000) );
		} else {
			InfoManager.INSTANCE.setUpdateDateErp(this,new Date(0) );
		}
		// When surveys are not sent to the server, numbering stays local: the next number is the
		// local max(_id) plus 1, so 17 gives 18. Any value of 0 or less gives 1.
		if ( PreferencesManager.INSTANCE.getSentSurv(this) ) {
			InfoManager.INSTANCE.setNextSurveysFillNum(updateInfo.getLong("expected_survey_id"), this);
		} else {
			SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(this);
			SQLiteDatabase db = myHelper.getReadableDatabase();
			Cursor cur = db.rawQuery("SELECT max(_id) FROM surveys_fill",null);
			cur.moveToFirst();
			int count = cur.getInt(0);
			cur.close();
			db.close();
			if(count > 0) {
				InfoManager.INSTANCE.setNextSurveysFillNum((long)(count+1), this);
			} else {
				InfoManager.INSTANCE.setNextSurveysFillNum(1L, this);
			}
		}
		InfoManager.INSTANCE.setNextCustomerNum(updateInfo.getLong("expected_newcust_id"), this);
		Log.i("selldroid info", "Updating group1");
		// Each simple table is emptied and then paged in from lastId 0. Its progress max comes
		// from the update-info key named by the enum constant.
		UpdateStateHandler mHandler=new UpdateStateHandler(updateInfo.getInt(SimpleTableUpdateDetails.GROUP1.count),"Aktualizacja grup towarowych (grupa 1)...");
		mHandler.updateState(0);
		mResolver.delete(SimpleTables.GROUP1.getUri(),null,null);
		updateSimpleTable(SimpleTableUpdateDetails.GROUP1,mHandler,mConnection);
		Log.i("selldroid info", "Updating group2");
		mHandler=new UpdateStateHandler(updateInfo.getInt(SimpleTableUpdateDetails.GROUP2.count),"Aktualizacja grup towarowych (grupa 2)...");
		mHandler.updateState(0);
		mResolver.delete(SimpleTables.GROUP2.getUri(),null,null);
		updateSimpleTable(SimpleTableUpdateDetails.GROUP2,mHandler,mConnection);
		Log.i("selldroid info", "Updating group3");
		mHandler=new UpdateStateHandler(updateInfo.getInt(SimpleTableUpdateDetails.GROUP3.count),"Aktualizacja grup towarowych (grupa 3)...");
		mHandler.updateState(0);
		mResolver.delete(SimpleTables.GROUP3.getUri(),null,null);
		updateSimpleTable(SimpleTableUpdateDetails.GROUP3,mHandler,mConnection);
		Log.i("selldroid info", "Updating magasines");
		mHandler=new UpdateStateHandler(updateInfo.getInt(SimpleTableUpdateDetails.MAGASINES.count),"Aktualizacja magazynów...");
		mHandler.updateState(0);
		mResolver.delete(SimpleTables.MAGASINES.getUri(),null,null);
		updateSimpleTable(SimpleTableUpdateDetails.MAGASINES,mHandler,mConnection);
		Log.i("selldroid info", "Updating cities");
		mHandler=new UpdateStateHandler(updateInfo.getInt(SimpleTableUpdateDetails.CITIES.count),"Aktualizacja miejscowości...");
		mHandler.updateState(0);
		mResolver.delete(SimpleTables.CITIES.getUri(),null,null);
		updateSimpleTable(SimpleTableUpdateDetails.CITIES,mHandler,mConnection);
		Log.i("selldroid info", "Updating vindication");
		// Vindication, discounts, promotions and promotion conditions are emptied before download,
		// so each download holds only what the server sends.
		mHandler=new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.VINDICATION.count),"Aktualizacja windykacji...");
		mHandler.updateState(0);
		mResolver.delete(VINDICATION.CONTENT_URI,null,null);
		updateVindication(mHandler,mConnection);
		Log.i("selldroid info", "Updating product_discount");
		mHandler=new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.PRODUCTDISCOUNTS.count),"Aktualizacja zniżek1...");
		mHandler.updateState(0);
		mResolver.delete(PRODUCTDISCOUNT_T.CONTENT_URI,null,null);
		updateProductDiscount(mHandler,mConnection);
		Log.i("selldroid info", "Updating group_discount");
		mHandler=new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.GROUPDISCOUNTS.count),"Aktualizacja zniżek2...");
		mHandler.updateState(0);
		mResolver.delete(GROUPDISCOUNT_T.CONTENT_URI,null,null);
		updateGroupDiscount(mHandler,mConnection);
		Log.i("selldroid info", "Updating product_promotion");
		mHandler=new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.PRODUCTPROMOTIONS.count),"Aktualizacja zniżek3...");
		mHandler.updateState(0);
		mResolver.delete(PRODUCTPROMOTION_T.CONTENT_URI,null,null);
		updateProductPromotion(mHandler,mConnection);
		Log.i("selldroid info", "Updating promotions");
		mHandler=new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.PROMOTIONS.count),"Aktualizacja zniżek4...");
		mHandler.updateState(0);
		mResolver.delete(PROMOTIONS_T.CONTENT_URI,null,null);
		updatePromotions(mHandler,mConnection);
		Log.i("selldroid info", "Updating promo_cond");
		mHandler=new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.PROMO_COND.count),"Aktual. war. promocji...");
		mHandler.updateState(0);
		mResolver.delete(PROMO_COND_T.CONTENT_URI,null,null);
		updatePromoCond(mHandler,mConnection);
		// Invoice headers and positions are not emptied first. The paged rows go through
		// bulkUpdate onto whatever is already stored.
		Log.i("selldroid info", "Updating invheaders");
		mHandler=new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.INVHEADERS.count),"Aktualizacja naglówków sprzedaży...");
		mHandler.updateState(0);
		updateInvHeaders(mHandler,mConnection);
		Log.i("selldroid info", "Updating invpositions");
		mHandler=new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.INVPOSITIONS.count),"Aktualizacja pozycji sprzedaży...");
		mHandler.updateState(0);
		updateInvPositions(mHandler,mConnection);
		
	}
	
	/**
	 * Licence first, then uploads, then downloads. Pending local orders, payments, surveys and new
	 * customers are sent before any table is wiped and reloaded.
	 */
	private void performFullUpdate() throws IOException, JSONException,Exception {
		Log.i("selldroid info", "Starting full update.");
		Log.i("selldroid info", new Date().toLocaleString());
		Logger.synch("s1s",this);
		if( !( LicenceManager.INSTANCE.hasLicence(this)
			&& !LicenceManager.INSTANCE.isLicenceDemo(this)) ) {
			synchronized(connectionLock) {
				if (finish) return;
				mconnection=ConnectionFactory.INSTANCE.getLicenceConection(this);
			}
			getLicenceOrThrow(mconnection);
		}
		
		synchronized(connectionLock) {
			if (finish) return;
			mconnection=ConnectionFactory.INSTANCE.getConnection(this);
		}
		sendPendingOrders(mconnection);
		sendPendingPayments(mconnection); 
		if ( PreferencesManager.INSTANCE.getSentSurv(this) ) {
			sendPendingSurveys(mconnection);
		};
		sendNewCustomers(mconnection); 
		// Called after the uploads and before getUpdateInfo, so the info read next belongs to the
		// full update being prepared.
		mconnection.prepareFullUpdate();
		Log.i("selldroid info", "Receiving update info.");
		String sUpdateInfo = mconnection.getUpdateInfo();
		Log.i("selldroid info", "Received update info: ");
		Log.i("selldroid info", sUpdateInfo);
		JSONObject updateInfo=new JSONObject(sUpdateInfo);
		int blok_upd = 0;
		// A non-zero block_synch skips all downloads and shows a toast; the method still returns
		// normally. The toast works from this thread because a HandlerThread has a Looper.
		if( updateInfo.has("block_synch") ) {
			blok_upd = updateInfo.getInt("block_synch");
		}
        if( blok_upd == 0 ) {
			// Unlike the fast update, each main table is deleted before being paged in again, so
			// rows the server no longer sends do not survive a full update.
			ContentResolver mres=getContentResolver();
			mres.delete(CUSTOMERS.CONTENT_URI, null, null);
			updateCustomers(mconnection,updateInfo);
			mres.delete(PRODUCTS.CONTENT_URI, null, null);
			updateProducts(mconnection,updateInfo);
			mres.delete(STATE_T.CONTENT_URI, null, null);
			updateState(mconnection,updateInfo);
			updateSmallRelations(mconnection,updateInfo);
			mres.delete(SURVEYS.CONTENT_URI, null, null);
			updateSurveys(mconnection,updateInfo);
			mres.delete(ADNEWS.CONTENT_URI, null, null);
			updateAdnews(mconnection,updateInfo);
			mres.delete(VANS.CONTENT_URI, null, null);
			updateVans(mconnection,updateInfo);
			// Doctors are cleared and reloaded only when the server reports a doctorsCount.
			// Otherwise the local doctors table is left as it is.
			if( updateInfo.has("doctorsCount") ) {
				mres.delete(DOCTORS.CONTENT_URI, null, null);
				updateDoctors(mconnection,updateInfo);
			}
			// Preferences are always exchanged in a full update. The fast update exchanges them
			// only when Helpers.isAnythingToSend is false.
			synchPrefs(mconnection);
			sendLogs(mconnection);
			updateMessages(mconnection,"CENTRALA");
			/**
			 * Getting the connection to the licence server.
			 * After aquiring the lock we have to check if the original access 
			 * still holds true. This is necessary because we have may have waited
			 * insanely long and we don't want to perform transactions after getting
			 * a stop notice.
			 * The lock is vital to prevent the SellDroidConnection from closing while
			 * we are still performing a transaction of our own.
			 */
			synchronized(connectionLock) {
				if (finish) return;
				mconnection=ConnectionFactory.INSTANCE.getLicenceConection(this);
			}
			updateMessages(mconnection,"KJM");
        	// Runs last, after every table has been reloaded, so the customer groups are rebuilt
        	// from the final customer data.
        	vacuum();
   			Logger.synch("s1k", this);
   			Log.i("selldroid info", "Finished full update.");
   			Log.i("selldroid info", new Date().toLocaleString());
        } else {
        	Logger.synch("s1k", this);
   			Log.i("selldroid info", "Break full update.");
   			Log.i("selldroid info", new Date().toLocaleString());
        	Toast.makeText(this, "Trwa przygotowanie danych. Synchronizacja niemożliwa. Spróbuj później !!!", Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Same shape as the full update, but only new customers are uploaded and no table is emptied
	 * first. The paged rows are merged into the existing data.
	 */
	private void performFastUpdate() throws IOException, JSONException,Exception {
		Log.i("selldroid info", "Starting fast update.");
		Log.i("selldroid info", new Date().toLocaleString());
		Logger.synch("s2s",this);
		if( !( LicenceManager.INSTANCE.hasLicence(this)
			&& !LicenceManager.INSTANCE.isLicenceDemo(this)) ) {
			synchronized(connectionLock) {
				if (finish) return;
				mconnection=ConnectionFactory.INSTANCE.getLicenceConection(this);
			}
			getLicenceOrThrow(mconnection);
		}

		synchronized(connectionLock) {
			if (finish) return;
			mconnection=ConnectionFactory.INSTANCE.getConnection(this);
		}
		sendNewCustomers(mconnection);
		Log.i("selldroid info", "Receiving update info.");
		String sUpdateInfo = mconnection.getUpdateInfo();
		Log.i("selldroid info", "Received update info: ");
		Log.i("selldroid info", sUpdateInfo);
		JSONObject updateInfo=new JSONObject(sUpdateInfo);
		int blok_upd = 0;
		if( updateInfo.has("block_synch") ) {
			blok_upd = updateInfo.getInt("block_synch");
		}
		if( blok_upd == 0 ) {
			updateCustomers(mconnection,updateInfo);
			updateProducts(mconnection,updateInfo);
			updateState(mconnection,updateInfo);
			updateSmallRelations(mconnection,updateInfo);
			updateSurveys(mconnection,updateInfo);
			updateAdnews(mconnection,updateInfo);
			updateVans(mconnection,updateInfo);
			if( updateInfo.has("doctorsCount") ) {
				updateDoctors(mconnection,updateInfo);
			}
			if( !Helpers.isAnythingToSend(this) ) {
				synchPrefs(mconnection);
			}
			sendLogs(mconnection);
			updateMessages(mconnection,"CENTRALA");
			/**
			 * Getting the connection to the licence server.
			 * After aquiring the lock we have to check if the original access 
			 * still holds true. This is necessary because we have may have waited
			 * insanely long and we don't want to perform transactions after getting
			 * a stop notice.
			 * The lock is vital to prevent the SellDroidConnection from closing while
			 * we are still performing a transaction of our own.
			 */
			synchronized(connectionLock) {
				if (finish) return;
				mconnection=ConnectionFactory.INSTANCE.getLicenceConection(this);
			}
			updateMessages(mconnection,"KJM");
			vacuum();
			Logger.synch("s2k", this);
			Log.i("selldroid info", "Finished fast update.");
			Log.i("selldroid info", new Date().toLocaleString());
		} else {
			Logger.synch("s2k", this);
			Log.i("selldroid info", "Break fast update.");
			Log.i("selldroid info", new Date().toLocaleString());
			Toast.makeText(this, "Trwa przygotowanie danych. Synchronizacja niemożliwa. Spróbuj później !!!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Rebuilds cust_group from the distinct customers.group_cust values, taking the smallest
	 * customer _id in each group as the group's id, then writes that id back into
	 * customers.cust_group. Example: customers 5 and 9 in "A" and 7 in "B" give groups (5,"A") and
	 * (7,"B"). Customers 5 and 9 then get 5, and 7 gets 7.
	 */
	private void vacuum() {
		Logger.synch("v", this);
		UpdateStateHandler ush=new UpdateStateHandler(1, "Porządki...");
		ush.updateState(0);
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(this);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		db.setLocale(Locale.getDefault());
		String query = "DELETE FROM cust_group;";
		db.execSQL(query);
		query = "INSERT INTO cust_group (_id, name, name_esc_cg)" 
				  +" SELECT MIN(_id) _id, group_cust name, group_cust name_esc_cg from customers group by group_cust;";
		db.execSQL(query);
		query = "UPDATE customers SET cust_group=(SELECT cust_group._id cust_group FROM cust_group WHERE cust_group.name=customers.group_cust) ;";
		db.execSQL(query);
		db.close();
		// Once the database handle is closed, an insert on VACUUM_URI through the content provider
		// finishes the step.
		getContentResolver().insert(VACUUM_URI, null);
		ush.updateState(1);
	}
	
	/**
	 * Sends logs in portions until Logger.getLogPortion returns null. Each server reply lists the
	 * accepted entries, which are passed to Logger.acceptSent. Progress advances by that accepted
	 * count, not by the portion size.
	 */
	private void sendLogs(SellDroidConnection mconnection) throws IOException, JSONException {
		Logger.synch("ls", this);
		Log.i("selldroid info", "sending logs");
		long toSent=Logger.getLogCount(this);
		if(toSent>0) {
			UpdateStateHandler mHandler=new UpdateStateHandler((int)toSent,"Wysyłanie logów.");
			mHandler.updateState(0);
			JSONArray marray=Logger.getLogPortion(this);
			while(marray!=null) {
				JSONArray ok=new JSONArray(mconnection.sendLogs(marray));
				Logger.acceptSent(ok,this);
				mHandler.updateState(ok.length());
				marray=Logger.getLogPortion(this);
			}
		}
		Log.i("selldroid info", "finished sending logs");
		Logger.synch("lk", this);
	}
	
	/**
	 * Two-step progress: messages from the first connection are tagged "CENTRALA", those from the
	 * second "KJM".
	 */
	private void updateMessages(
			SellDroidConnection updateConnection,
			SellDroidConnection licenceConnection) throws IOException, JSONException {
		UpdateStateHandler mHandler=new UpdateStateHandler(2,"Pobieranie komunikatów.");
		mHandler.updateState(0);
		updateMessages(updateConnection,"CENTRALA");
		mHandler.updateState(1);
		updateMessages(licenceConnection,"KJM");
		mHandler.updateState(1);
	}
	
	/**
	 * Loops until a page carries the finished key. Each page is stored through
	 * SellDroidMessage.bulkInsert with the from tag, and the array it returns is sent back with
	 * acceptMessages.
	 */
	private void updateMessages(SellDroidConnection conn,String from) throws IOException, JSONException {
		Log.i("selldroid info","downloading messages");
		while(true) {
			JSONObject part=new JSONObject(conn.getMessages());
			if( part.has(TableUpdateDetails.MESSAGES.finished) ) {
				Log.i("selldroid info","finished downloading messages");
				return;
			}
			JSONArray accept=SellDroidMessage.bulkInsert(part.getJSONArray(TableUpdateDetails.MESSAGES.array),from,this);
			conn.acceptMessages(accept);
		}
	}

	/**
	 * The delete methods share one pattern: read a page of deletions, delete those rows locally,
	 * send the returned accept array back, and advance progress by the page size. The server's
	 * finished key ends the loop; the delete count only sizes the progress bar.
	 */
	private void deleteProducts(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Deleting products.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt("products_delete_count"),"Usuwanie starych produktów.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveDeleteProducts());
			if( part.has("finished") ) {
				return;
			}
			JSONArray products=part.getJSONArray("products_delete");
			JSONArray accept=Product.deleteProducts(products,this);
			mConnection.acceptProducts(accept);
			mHandler.updateState(products.length());
		}
	}

	private void deleteState(SellDroidConnection mConnection, JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Deleting products.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt("state_delete_count"),"Usuwanie starych stanów.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveDeleteState());
			if( part.has("finished") ) {
				return;
			}
			JSONArray state=part.getJSONArray("state_delete");
			JSONArray accept=Product.deleteState(state,this);
			mConnection.acceptState(accept);
			mHandler.updateState(state.length());
		}
	}
	
	private void deleteCustomers(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Deleting customers.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt("customers_delete_count"),"Usuwanie starych kontrahentów.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveDeleteCustomers());
			if( part.has("finished") ) {
				return;
			}
			JSONArray state=part.getJSONArray("customers_delete");
			JSONArray accept=Customer.deleteCustomers(state,this);
			mConnection.acceptCustomers(accept);
			mHandler.updateState(state.length());
		}
	}
	
	private void deleteSurveys(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Deleting surveys.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt("surveys_delete_count"),"Usuwanie starych ankiet.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveDeleteSurveys());
			if( part.has("finished") ) {
				return;
			}
			JSONArray state=part.getJSONArray("surveys_delete");
			JSONArray accept=Survey.deleteSurveys(state,this);
			mConnection.acceptSurveys(accept);
			mHandler.updateState(state.length());
		}
	}
	
	private void deleteAdnews(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Deleting adnews.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt("adnews_delete_count"),"Usuwanie starych gazetek.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveDeleteAdnews());
			if( part.has("finished") ) {
				return;
			}
			JSONArray state=part.getJSONArray("adnews_delete");
			JSONArray accept=Adnews.deleteAdnews(state,this);
			mConnection.acceptAdnews(accept);
			mHandler.updateState(state.length());
		}
	}
	
	private void deleteVans(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Deleting vans.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt("vans_delete_count"),"Usuwanie starych vanów/kierowców.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveDeleteVans());
			if( part.has("finished") ) {
				return;
			}
			JSONArray state=part.getJSONArray("vans_delete");
			JSONArray accept=Vans.deleteVans(state,this);
			mConnection.acceptVans(accept);
			mHandler.updateState(state.length());
		}
	}
	
	private void deleteDoctors(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Deleting doctors.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt("doctors_delete_count"),"Usuwanie starych doktorów/akwizytorów.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveDeleteDoctors());
			if( part.has("finished") ) {
				return;
			}
			// The key read here is "doctorss_delete", and the server's reply must use exactly that
			// spelling.
			JSONArray state=part.getJSONArray("doctorss_delete");
			JSONArray accept=Doctors.deleteDoctors(state,this);
			mConnection.acceptDoctors(accept);
			mHandler.updateState(state.length());
		}
	}
	
	/**
	 * Paging here carries no lastId: each receiveProducts call gets the next page and the
	 * acceptProducts acknowledgement tells the server what was stored. The loop ends only on the
	 * finished key. Customers, state, surveys, adnews, vans and doctors follow the same pattern.
	 */
	private void updateProducts(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Updating products.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.PRODUCTS.count),"Aktualizacja bazy produktów.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveProducts());
			if( part.has(TableUpdateDetails.PRODUCTS.finished) ) {
				return;
			}
			JSONArray products=part.getJSONArray(TableUpdateDetails.PRODUCTS.array);
			JSONArray accept=Product.bulkUpdateProducts(products,this);
			mConnection.acceptProducts(accept);
			mHandler.updateState(products.length());
		}
	}

	private void updateState(SellDroidConnection mConnection, JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Updating state.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.STATE.count),"Aktualizacja stanów.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveState());
			if( part.has(TableUpdateDetails.STATE.finished) ) {
				return;
			}
			JSONArray state=part.getJSONArray(TableUpdateDetails.STATE.array);
			JSONArray accept=Product.bulkUpdateState(state,this);
			mConnection.acceptState(accept);
			mHandler.updateState(state.length());
		}
	}
	
	private void updateCustomers(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Updating customers.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.CUSTOMERS.count),"Aktualizacja bazy kontrahentów.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveCustomers());
			if( part.has(TableUpdateDetails.CUSTOMERS.finished) ) {
				return;
			}
			JSONArray customers=part.getJSONArray(TableUpdateDetails.CUSTOMERS.array);
			JSONArray accept=Customer.bulkUpdate(customers,this);
			mConnection.acceptCustomers(accept);
			mHandler.updateState(customers.length());
		}
	}
	
	private void updateSurveys(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Updating surveys.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.SURVEYS.count),"Aktualizacja bazy ankiet.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveSurveys());
			if( part.has(TableUpdateDetails.SURVEYS.finished) ) {
				return;
			}
			JSONArray surveys=part.getJSONArray(TableUpdateDetails.SURVEYS.array);
			JSONArray accept=Survey.bulkUpdate(surveys,this);
			mConnection.acceptSurveys(accept);
			mHandler.updateState(surveys.length());
		}
	}
	
	/**
	 * Stores the rows and returns the last row's x, or 0 for an empty array, in the same way as
	 * the other lastId helpers below.
	 */
	private long updateSurveys(JSONArray array) throws JSONException {
		int size=array.length();
		Survey.bulkUpdate(array,this);
		if(size==0) return 0;
		long ret = array.getJSONObject(size-1).getLong("x");
		return ret;
	}
	
	private void updateAdnews(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Updating adnews.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.ADNEWS.count),"Aktualizacja bazy gazetek.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveAdnews());
			if( part.has(TableUpdateDetails.ADNEWS.finished) ) {
				return;
			}
			JSONArray adnews=part.getJSONArray(TableUpdateDetails.ADNEWS.array);
			JSONArray accept=Adnews.bulkUpdate(adnews,this);
			mConnection.acceptAdnews(accept);
			mHandler.updateState(adnews.length());
		}
	}
	
	private void updateVans(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Updating vans.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.VANS.count),"Aktualizacja bazy vanów/kierowców.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveVans());
			if( part.has(TableUpdateDetails.VANS.finished) ) {
				return;
			}
			JSONArray adnews=part.getJSONArray(TableUpdateDetails.VANS.array);
			JSONArray accept=Vans.bulkUpdate(adnews,this);
			mConnection.acceptVans(accept);
			mHandler.updateState(adnews.length());
		}
	}
	
	private void updateDoctors(SellDroidConnection mConnection,JSONObject updateInfo) throws IOException, JSONException {
		Log.i("selldroid info", "Updating docs.");
		UpdateStateHandler mHandler = new UpdateStateHandler(updateInfo.getInt(TableUpdateDetails.DOCTORS.count),"Aktualizacja bazy Doktorów/Akwizytorów.");
		mHandler.updateState(0);
		while( true ) {
			JSONObject part=new JSONObject(mConnection.receiveDoctors());
			if( part.has(TableUpdateDetails.DOCTORS.finished) ) {
				return;
			}
			JSONArray adnews=part.getJSONArray(TableUpdateDetails.DOCTORS.array);
			JSONArray accept=Doctors.bulkUpdate(adnews,this);
			mConnection.acceptDoctors(accept);
			mHandler.updateState(adnews.length());
		}
	}

	/**
	 * Paging by lastId: each request passes the x of the last row stored, for example 50 after a
	 * page ending at 50. The array key is read before finished is tested, so even the final page
	 * must contain it. An empty page without finished sends the next request with lastId 0.
	 */
	private void updateInvHeaders(UpdateStateHandler h, SellDroidConnection mConnection) throws IOException, JSONException {
		long lastId = 0;
		while(true) {
			String vinstr=mConnection.receiveInvHeaders(lastId);
			JSONObject part=new JSONObject(vinstr);
			JSONArray mVind=part.getJSONArray(TableUpdateDetails.INVHEADERS.array);
			if( part.has(TableUpdateDetails.INVHEADERS.finished) )
				return;
			lastId=updateInvHeaders(mVind);
			h.updateState(mVind.length());
		}
	}
	
	/**
	 * bulkUpdate runs before the size check, so an empty array still goes through it. It returns
	 * 0, which the caller sends as the next lastId.
	 */
	private long updateInvHeaders(JSONArray vinds) throws JSONException {
		int size=vinds.length();
		InvHeaders.bulkUpdate(vinds, this);
		if(size==0) return 0;
		return vinds.getJSONObject(size-1).getLong("x");
	}
	
	private void updateInvPositions(UpdateStateHandler h, SellDroidConnection mConnection) throws IOException, JSONException {
		long lastId = 0;
		while(true) {
			String vinstr=mConnection.receiveInvPositions(lastId);
			JSONObject part=new JSONObject(vinstr);
			JSONArray mVind=part.getJSONArray(TableUpdateDetails.INVPOSITIONS.array);
			if( part.has(TableUpdateDetails.INVPOSITIONS.finished) )
				return;
			lastId=updateInvPositions(mVind);
			h.updateState(mVind.length());
		}
	}
	
	private long updateInvPositions(JSONArray vinds) throws JSONException {
		int size=vinds.length();
		InvPosition.bulkUpdate(vinds, this);
		if(size==0) return 0;
		return vinds.getJSONObject(size-1).getLong("x");
	}
	
	/**
	 * Same lastId paging as the invoice headers, over vindication rows. This table was emptied by
	 * the caller before the first page.
	 */
	private void updateVindication(UpdateStateHandler h, SellDroidConnection mConnection) throws IOException, JSONException {
		long lastId = 0;
		while(true) {
			String vinstr=mConnection.receiveVindication(lastId);
			JSONObject part=new JSONObject(vinstr);
			JSONArray mVind=part.getJSONArray(TableUpdateDetails.VINDICATION.array);
			if( part.has(TableUpdateDetails.VINDICATION.finished) )
				return;
			lastId=updateVindication(mVind);
			h.updateState(mVind.length());
		}
	}
	
	private long updateVindication(JSONArray vinds) throws JSONException {
		int size=vinds.length();
		VindicationPosition.bulkUpdate(vinds, this);
		if(size==0) return 0;
		return vinds.getJSONObject(size-1).getLong("x");
	}

	/**
	 * Product discounts, product promotions, promotions, promotion conditions and group discounts
	 * follow the same lastId paging. Each helper's returned x becomes the next request's lastId.
	 */
	private void updateProductDiscount(UpdateStateHandler h, SellDroidConnection mConnection) throws IOException, JSONException {
		long lastId = 0;
		while(true) {
			JSONObject part=new JSONObject(mConnection.receiveProductDiscout(lastId));
			JSONArray array=part.getJSONArray(TableUpdateDetails.PRODUCTDISCOUNTS.array);
			if( part.has(TableUpdateDetails.PRODUCTDISCOUNTS.finished) )
				return;
			lastId=updateProductDiscount(array);
			h.updateState(array.length());
		}
	}

	private long updateProductDiscount(JSONArray array) throws JSONException {
		int size=array.length();
		DiscountPosition.bulkProductDiscountUpdate(array,this);
		if(size==0) return 0;
		return array.getJSONObject(size-1).getLong("x");
	}
	
	private void updateProductPromotion(UpdateStateHandler h, SellDroidConnection mConnection) throws IOException, JSONException {
		long lastId = 0;
		while(true) {
			JSONObject part=new JSONObject(mConnection.receiveProductPromotion(lastId));
			JSONArray array=part.getJSONArray(TableUpdateDetails.PRODUCTPROMOTIONS.array);
			if( part.has(TableUpdateDetails.PRODUCTPROMOTIONS.finished) )
				return;
			lastId=updateProductPromotion(array);
			h.updateState(array.length());
		}
	}

	private long updateProductPromotion(JSONArray array) throws JSONException {
		int size=array.length();
		DiscountPosition.bulkProductPromotionUpdate(array,this);
		if(size==0) return 0;
		return array.getJSONObject(size-1).getLong("x");
	}
	
	private void updatePromotions(UpdateStateHandler h, SellDroidConnection mConnection) throws IOException, JSONException {
		long lastId = 0;
		while(true) {
			JSONObject part=new JSONObject(mConnection.receivePromotions(lastId));
			JSONArray array=part.getJSONArray(TableUpdateDetails.PROMOTIONS.array);
			if( part.has(TableUpdateDetails.PROMOTIONS.finished) )
				return;
			lastId=updatePromotions(array);
			h.updateState(array.length());
		}
	}

	private long updatePromotions(JSONArray array) throws JSONException {
		int size=array.length();
		DiscountPosition.bulkPromotionsUpdate(array,this);
		if(size==0) return 0;
		return array.getJSONObject(size-1).getLong("x");
	}
	
	private void updatePromoCond(UpdateStateHandler h, SellDroidConnection mConnection) throws IOException, JSONException {
		long lastId = 0;
		while(true) {
			JSONObject part=new JSONObject(mConnection.receivePromoCond(lastId));
			JSONArray array=part.getJSONArray(TableUpdateDetails.PROMO_COND.array);
			if( part.has(TableUpdateDetails.PROMO_COND.finished) )
				return;
			lastId=updatePromoCond(array);
			h.updateState(array.length());
		}
	}

	private long updatePromoCond(JSONArray array) throws JSONException {
		int size=array.length();
		DiscountPosition.bulkPromoCondUpdate(array,this);
		if(size==0) return 0;
		return array.getJSONObject(size-1).getLong("x");
	}

	private void updateGroupDiscount(UpdateStateHandler h, SellDroidConnection mConnection) throws IOException, JSONException {
		long lastId = 0;
		while(true) {
			JSONObject part=new JSONObject(mConnection.receiveGroupDiscout(lastId));
			JSONArray array=part.getJSONArray(TableUpdateDetails.GROUPDISCOUNTS.array);
			if( part.has(TableUpdateDetails.GROUPDISCOUNTS.finished) )
				return;
			lastId=updateGroupDiscount(array);
			h.updateState(array.length());
		}
	}

	private long updateGroupDiscount(JSONArray array) throws JSONException {
		int size=array.length();
		DiscountPosition.bulkGroupDiscountUpdate(array,this);
		if(size==0) return 0;
		return array.getJSONObject(size-1).getLong("x");
	}
	
	/**
	 * Clamps the done value to the total, so 12 of 10 is shown as 10 of 10. The total itself is
	 * passed on unchanged.
	 */
	private void updateListeners(int state,int total,String text) {
		if(state>total) state = total;
		Log.i("SellDroidUpdateService updateListeners",Integer.toString(state)+":"+Integer.toString(total));
		for(Listener l: myListeners) {
			l.progress(state,total,text);
		}
	}
	
	/**
	 * Binds each simple lookup table to its update-info count key, finished key, row-array key,
	 * target table and page request. The constant body overrides getUpdateString to call the
	 * matching receive method with lastId.
	 */
	private enum SimpleTableUpdateDetails {
		GROUP1("group1Count", "group1_finished", "group1", SimpleTables.GROUP1) {
			@Override
			public String getUpdateString(SellDroidConnection c, long lastId) throws IOException {
				return c.receiveGroup1(lastId);
			}			
		},
		GROUP2("group2Count","group2_finished","group2",SimpleTables.GROUP2) {
			@Override
			public String getUpdateString(SellDroidConnection c, long lastId) throws IOException {
				return c.receiveGroup2(lastId);
			}			
		},
		GROUP3("group3Count","group3_finished","group3",SimpleTables.GROUP3) {
			@Override
			public String getUpdateString(SellDroidConnection c, long lastId) throws IOException {
				return c.receiveGroup3(lastId);
			}			
		},
		CITIES("citiesCount","cities_finished","cities",SimpleTables.CITIES) {
			@Override
			public String getUpdateString(SellDroidConnection c, long lastId) throws IOException {
				return c.receiveCities(lastId);
			}			
		}, 
		MAGASINES("magasinesCount","magasines_finished","magasines",SimpleTables.MAGASINES) {
			@Override
			public String getUpdateString(SellDroidConnection c, long lastId) throws IOException {
				return c.receiveMagasines(lastId);
			}			
		};
		public final String count;
		public final String finished;
		public final SimpleTables table;
		public final String array;
		SimpleTableUpdateDetails(String count,String finished,String array,SimpleTables table) {
			this.count = count;
			this.finished = finished;
			this.table = table;
			this.array = array;
		}
		public abstract String getUpdateString(SellDroidConnection c,long lastId) throws IOException;
	};
	
	/**
	 * Unlike the other lastId loops, finished is tested before the array is read, so the last page
	 * need not carry the array. Each page's last x becomes the next lastId.
	 */
	private void updateSimpleTable(
		SimpleTableUpdateDetails d, UpdateStateHandler h, SellDroidConnection mConnection
	) throws IOException, JSONException {
		long lastId=0;
		while(true) {
			String updateString = d.getUpdateString(mConnection,lastId);
			JSONObject updateObject=new JSONObject(updateString);
			if( updateObject.has(d.finished) )
				return;
			JSONArray array=updateObject.getJSONArray(d.array);
			lastId=updateSimpleTable(d.table,array);
			h.updateState(array.length());
		}
	}

	/**
	 * Builds the request from the map filled in onStartCommand. Android's JSONObject.put with a
	 * null value removes the key, so an extra missing from the intent is left out of the request
	 * instead of being sent as null.
	 */
	private void sendLicenceInfo(Map<Integer,String> mmap) throws IOException, JSONException {
		Log.i("selldroid info", "starting request for new licence");
		Log.i("selldroid info", new Date().toLocaleString());
		synchronized(connectionLock) {
			if (finish) return;
			mconnection=ConnectionFactory.INSTANCE.getLicenceConection(this);
		}
		JSONObject mobj=new JSONObject();
		mobj.put("company",mmap.get(COMPANY));
		mobj.put("name",mmap.get(NAME));
		mobj.put("surname",mmap.get(SURNAME));
		mobj.put("email",mmap.get(EMAIL));
		mobj.put("telephone",mmap.get(TELEPHONE));
		mobj.put("lic_max",mmap.get(LICMAX));
		mobj.put("lic_date",mmap.get(LICDATE));
		mobj.put("lic_no",mmap.get(LICNO));
		String resp=mconnection.sendLicenceInfo(mobj);
		Log.i("selldroid info", "got: "+resp);
		JSONObject response=new JSONObject(resp);
		// A licence in the reply is stored through LicenceManager. A msg in the reply is posted as
		// SINGLEMESSAGE so each listener's showMessage receives it on notifyHandler's thread.
		if(response.has("licence")) LicenceManager.INSTANCE.updateLicence(response.getJSONObject("licence"),mconnection,this);
		if(response.has("msg")) {
			Message msg=notifyHandler.obtainMessage();
			msg.what=SINGLEMESSAGE;
			msg.obj=response.get("msg");
			notifyHandler.sendMessage(msg);
		}
		Log.i("selldroid info", "finished");
		Log.i("selldroid info", new Date().toLocaleString());
	}
	
	private void passMessage(String s) {
		for (Listener l : myListeners) {
			l.showMessage(s);
		}
	}

	/**
	 * With a licence in the reply, it is stored, progress reaches 1 and setInfo is sent to the
	 * server. With only a msg, that text is thrown. With neither, a fixed text is thrown. Callers
	 * depend on the throw to stop the task before any upload.
	 */
	private void getLicenceOrThrow(SellDroidConnection conn) throws IOException, JSONException,Exception {
		Log.i("selldroid info", "Checking new licence...");
		Log.i("selldroid info", new Date().toLocaleString());
		UpdateStateHandler ust=new UpdateStateHandler(1, "Pobieram informacje licencyjne.");
		ust.updateState(0);
		String resp=conn.getLicence();
		Log.i("selldroid info", "got:");
		Log.i("selldroid info", resp);
		JSONObject response=new JSONObject(resp);
		if(response.has("licence")) {
			LicenceManager.INSTANCE.updateLicence(response.getJSONObject("licence"),conn,this);
			ust.updateState(1);
			resp=conn.setInfo();
			Log.i("selldroid info", "wysylka");
			Log.i("selldroid info", resp);
			Log.i("selldroid info", "finished");
			Log.i("selldroid info", new Date().toLocaleString());
			return;
		} else if(response.has("msg")) {
			throw new Exception(response.getString("msg"));
		} else {
			throw new Exception("Brak licencji!");
		}
	}

	/**
	 * Sends the local preferences from PreferencesManager.getJSONForm. The server's reply is
	 * applied to PermissionManager, so this changes permissions, not the preferences that were
	 * sent.
	 */
	private void synchPrefs(SellDroidConnection mconnection) throws IOException, JSONException {
		Logger.synch("ps", this);
		UpdateStateHandler ust=new UpdateStateHandler(1,"Synchronizuję ustawienia.");
		ust.updateState(0);
		PermissionManager.INSTANCE.updateFromJSON(new JSONObject(mconnection.synchPrefs(PreferencesManager.INSTANCE.getJSONForm(this))), this);
		ust.updateState(1);
		Logger.synch("pk", this);
	}

	/**
	 * One-way push of PreferencesManager.getJSONForm2 through synchPrefs2. The reply is not read.
	 */
	private void savePrefs(SellDroidConnection mconnection) throws IOException, JSONException {
		Logger.synch("psu", this);
		UpdateStateHandler ust=new UpdateStateHandler(1,"Zapisuję ustawienia.");
		ust.updateState(0);
		mconnection.synchPrefs2(PreferencesManager.INSTANCE.getJSONForm2(this));
		ust.updateState(1);
		Logger.synch("pku", this);
	}
	
	/**
	 * Reads preferences from the server over the update connection and applies them through
	 * PreferencesManager.updateFromJSON.
	 */
	private void recoverPrefs() throws IOException, JSONException {
		Logger.synch("phs", this);
		UpdateStateHandler ust=new UpdateStateHandler(1,"Pobieram informacje o parametrach.");
		ust.updateState(0);
		synchronized(connectionLock) {
			if (finish) return;
			mconnection=ConnectionFactory.INSTANCE.getUpdateConnection(this);
		}
		
		new JSONObject(mconnection.getPrefs()); 
		PreferencesManager.INSTANCE.updateFromJSON(new JSONObject(mconnection.getPrefs()),this);
		Logger.synch("phk", this);
	}

	/**
	 * Writes the first Logger.synch entry. It returns early when info's "b" is missing or null;
	 * otherwise it writes the second entry too.
	 */
	private void recoverPreferences(SellDroidConnection conn, JSONObject info) throws IOException, JSONException {
		Logger.synch("phos", this);
		if( info.isNull("b") ) return;
		
		Logger.synch("phok", this);
	}
	
	/**
	 * Restores payments, then orders, then surveys from the server on the update connection.
	 * historyInfo supplies each part's row count and starting id.
	 */
	private void recoverHistory() throws IOException, JSONException {
		Logger.synch("hs", this);
		UpdateStateHandler ust=new UpdateStateHandler(1,"Pobieram informacje o histori.");
		ust.updateState(0);
		synchronized(connectionLock) {
			if (finish) return;
			mconnection=ConnectionFactory.INSTANCE.getUpdateConnection(this);
		}
		JSONObject historyInfo=new JSONObject(mconnection.getHistoryInfo()); 
		recoverPayments(mconnection,historyInfo);
		recoverOrders(mconnection,historyInfo);
		recoverSurveys(mconnection,historyInfo);
		Logger.synch("hk", this);
	}
	
	/**
	 * Pages from payment_id, moving the start by the number of rows received: start 100 and a page
	 * of 25 make the next request 125. If payment_id is missing or null the method returns after
	 * showing 0 progress. It stops when a page carries payments_finished.
	 */
	private void recoverPayments(SellDroidConnection conn, JSONObject info) throws IOException, JSONException {
		Logger.synch("hos", this);
		UpdateStateHandler ust=new UpdateStateHandler(info.getInt("payments_count"),"Pobieram płatności.");
		ust.updateState(0);
		if( info.isNull("payment_id") ) return;
		long next_id=info.getLong("payment_id");
		while(true) {
			JSONObject ret=new JSONObject(conn.getPayments(next_id));
			if( ret.has("payments_finished") ) {
				Logger.synch("hok", this);
				return;
			}
			JSONArray ja=ret.getJSONArray("payments");
			Payment.bulkUpdate(ja,this);
			ust.updateState(ja.length());
			next_id+=ja.length();
		}
	}
	
	/**
	 * Same paging as payments, using survey_id, the key surveysh and the finish key
	 * surveysh_finished.
	 */
	private void recoverSurveys(SellDroidConnection conn, JSONObject info) throws IOException, JSONException {
		Logger.synch("hss", this);
		UpdateStateHandler ust=new UpdateStateHandler(info.getInt("surveys_count"),"Pobieram ankiety.");
		ust.updateState(0);
		if( info.isNull("survey_id") ) return;
		long next_id=info.getLong("survey_id");
		while(true) {
			JSONObject ret=new JSONObject(conn.getSurveys(next_id));
			if( ret.has("surveysh_finished") ) {
				Logger.synch("hsk", this);
				return;
			}
			JSONArray ja=ret.getJSONArray("surveysh");
			Surveysfill.bulkUpdate(ja,this);
			ust.updateState(ja.length());
			next_id+=ja.length();
		}
	}
	
	/**
	 * Fetches one order per request, stepping the id by 1: starting at order_id 7 it asks for 7,
	 * 8, 9 and so on until a reply carries finished. Each order is stored through
	 * OrderView.bulkInsert, with progress advancing by 1.
	 */
	private void recoverOrders(SellDroidConnection conn, JSONObject info) throws IOException, JSONException {
		Logger.synch("hzs", this);
		UpdateStateHandler ust=new UpdateStateHandler(info.getInt("orders_count"),"Pobieram zamówienia.");
		ust.updateState(0);
		if( info.isNull("order_id") ) return;
		long next_id, l=info.getLong("order_id") ;
		while(true) {
			next_id = l + 1;
			JSONObject ret=new JSONObject(conn.getOrder(l));
			if( ret.has("finished") ) {
				Logger.synch("hzk", this);
				return;
			}
			JSONObject order=ret.getJSONObject("order");
			OrderView.bulkInsert(order, this);
			ust.updateState(1);
			l = next_id;
		}
	}
}
