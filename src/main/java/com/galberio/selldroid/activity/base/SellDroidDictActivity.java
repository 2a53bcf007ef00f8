/*
 * Abstract list screen that drives a QueryManager from interactive filter and sort widgets.
 * Subclasses call onCreate(Bundle, QueryManager) because the standard onCreate throws. That call
 * makes the activity the manager's listener, loads the list layout and picks the item-click
 * behaviour from the intent's purpose extra. The inner Component classes (spinner filter, LIKE
 * text filter, id restrictor) and the TopPanel each change the manager's where, like, restrictor
 * or sorting settings and then call update. Components reach state saving, loadComponentsState and
 * onDestroy only after being passed to registerComponent. The manager is suspended in onPause,
 * woken in onResume and closed in onDestroy.
 */
package com.galberio.selldroid.activity.base;

import android.app.ListActivity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.ColumnDescription;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.QueryManager.IdsRestrictor;
import com.galberio.selldroid.core.QueryManager.OnChangeQueryListener;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.component.Component;
import com.galberio.selldroid.helpers.Helpers;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * T is the manager's column type; it is self-bounded so that a column can return another column of
 * the same type, as getForName does in LikeTextEditor.
 */
public abstract class SellDroidDictActivity<T extends ColumnDescription<T>> extends
		ListActivity implements OnChangeQueryListener {
	/**
	 * Values of the "com.galberio.selldroid.purpose" intent extra; a missing extra counts as
	 * PURPOSE_SHOW_INFO, and any other value leaves the list with no item-click listener.
	 */
	public static final int PURPOSE_CHOOSE = 1;
	public static final int PURPOSE_SHOW_INFO = 2;

	/**
	 * Assigned in onCreate and set to null in onDestroy; the inner components and TopPanel all
	 * reach the manager through this field of the enclosing activity.
	 */
	protected QueryManager<T> myManager;

	/**
	 * Components are saved, restored and destroyed in registration order.
	 */
	private LinkedList<Component> components;

	protected void onCreate(Bundle savedInstanceState, QueryManager<T> manager) {
		super.onCreate(savedInstanceState);
		Log.d("TOMA:SellDroidDictActivity", "onStart: " + getLocalClassName());

		myManager = manager;
		myManager.setListener(this);

		components = new LinkedList<Component>();

		setContentView(R.layout.selldroidlist);

		// Only the manager's state is restored here; component state needs a later call to
		// loadComponentsState, made after the components have been built and registered.
		if (savedInstanceState != null) {
			myManager.restoreState(savedInstanceState
					.getBundle("com.galberio.selldroid.managerState"));
		}

		switch (getIntent().getIntExtra("com.galberio.selldroid.purpose",
				PURPOSE_SHOW_INFO)) {
		case PURPOSE_CHOOSE:
			getListView().setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					returnResult(parent, v, position, id);
				}
			});
			break;
		case PURPOSE_SHOW_INFO:
			getListView().setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					showInfo(parent, v, position, id);
				}
			});
			break;
		}
		// Long clicks and a context menu are set up only for the four activities whose local class
		// name matches one of these strings, ignoring case.
		if (getLocalClassName().equalsIgnoreCase(
				"activity.ViewCustomersListActivity") ||
				getLocalClassName().equalsIgnoreCase(
				"activity.ViewOrdersActivity") ||
				getLocalClassName().equalsIgnoreCase(
				"activity.ViewSalesActivity") ||
				getLocalClassName().equalsIgnoreCase(
						"activity.ViewPaymentListActivity")) {
			this.getListView().setOnItemLongClickListener(
					new OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View v, int position, long id) {
							showInfoLong(parent, v, position, id);
							// Returning false leaves the long click unconsumed, so the list can
							// still open the context menu registered below.
							return false;
						}
					});
			registerForContextMenu(this.getListView());
		}
	}

	protected abstract void returnResult(AdapterView<?> parent, View v,
			int position, long id);

	protected abstract void showInfo(AdapterView<?> parent, View v,
			int position, long id);
	
	/**
	 * Long click on list.
	 *
	 * @param parent
	 * @param v
	 * @param position
	 * @param id
	 */
	protected abstract void showInfoLong(AdapterView<?> parent, View v,
										 int position, long id);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A subclass overrides this without calling super and calls onCreate(savedInstanceState,
		// manager) instead; reaching this body throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * Hook called by TopPanel when a click moves sorting from a strategy outside the clicked pair
	 * to that pair's first strategy; it runs before the manager is given the new strategy, and the
	 * default does nothing.
	 */
	protected void onSortingStrategyChanged(SortingStrategy<T> newSorting) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The manager is closed before the components are destroyed, and myManager is null from
		// here on.
		myManager.close();
		myManager = null;
		for (Component c : components) {
			c.destroy();
		}
		components.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		myManager.suspend();

	}

	@Override
	protected void onResume() {
		// The manager is woken before the platform's onResume runs, mirroring the suspend in
		// onPause.
		myManager.wake();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle managerState = new Bundle();
		myManager.saveState(managerState);
		outState.putBundle("com.galberio.selldroid.managerState", managerState);

		// Every component writes into this one bundle, so each needs its own saveName;
		// loadComponentsState reads it back under the same key.
		Bundle componentsBundle = new Bundle();
		for (Component c : components) {
			c.saveState(componentsBundle);
		}
		outState.putBundle("com.galberio.selldroid.components", componentsBundle);
	}

	/**
	 * Shows the bottom panel and inflates the given layout into its stub; once inflated, the stub
	 * leaves the view tree, so findViewById no longer finds it and this can run only once per
	 * activity.
	 */
	protected void setBottomPanel(int id) {
		((LinearLayout) findViewById(R.id.bottomPanel)).setVisibility(View.VISIBLE);
		ViewStub vs = (ViewStub) findViewById(R.id.bottom);
		vs.setLayoutResource(id);
		vs.inflate();
	}

	/**
	 * Replaces the top container's content with the panel's layout before bind, so the views bind
	 * looks up already exist.
	 */
	protected void setTopPanel(TopPanel panel) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.top);
		ll.removeAllViewsInLayout();
		LayoutInflater li = LayoutInflater.from(this);
		li.inflate(panel.getLayoutId(), ll);
		panel.bind();
	}

	protected void registerComponent(Component c) {
		components.add(c);
	}

	/**
	 * A null bundle or a missing components entry is ignored; components registered after this
	 * call get nothing restored.
	 */
	protected void loadComponentsState(Bundle in) {
		if (in != null) {
			Bundle componentsBundle = in.getBundle("com.galberio.selldroid.components");
			if (componentsBundle != null) {
				for (Component c : components) {
					c.restoreState(componentsBundle);
				}
			}
		}
	}

	/**
	 * Spinner whose entry 0 means no filter; every later entry sets an equality filter on the
	 * filter column to the value read from the same row of the fill query.
	 */
	protected class SpinnerFilter extends Component {
		private Spinner mySpinner;
		private String saveName;

		/**
		 * The column's name serves as both the displayed column and the value column.
		 */
		public SpinnerFilter(T col, int id, Uri fillUri, String saveName,
				String noneName) {
			this(col.getName(), col.getName(), col, id, fillUri, saveName,
					noneName);
		}

		/**
		 * Create filter by selecting one value from dropdown list.
		 * 
		 * @param ViewColumn
		 *            Name of column, which id probably "_<name>". The column
		 *            used to view in dropdown list.
		 * @param ValueColumn
		 *            Name of column used to get values. If equals to "_id" get
		 *            integer record id, else get string.
		 * @param FilterColumn
		 *            Name of column for filter.
		 * @param id
		 *            R.id.<name>
		 * @param fillUri
		 *            URI for spinner list.
		 * @param saveName
		 *            Key (only for saving state).
		 * @param noneName
		 *            Text to use as "select none".
		 */
		public SpinnerFilter(String ViewColumn, String ValueColumn,
				final T FilterColumn, int id, Uri fillUri, final String saveName,
				String noneName) {
			this.saveName = saveName;
			mySpinner = (Spinner) findViewById(id);

			ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(
					SellDroidDictActivity.this, R.layout.one_item_spinner,
					R.id.textView);
			myAdapter.add(noneName);

			// Fill adapter and values for filter
			final ArrayList<String> FilterValues = new ArrayList<String>();
			// Rows are read in cursor order, and FilterValues index k belongs to spinner entry k+1
			// because entry 0 is noneName; for example, rows A (id 5) and B (id 9) give entries
			// [none, A, B] and values ["5", "9"].
			Cursor cur = getContentResolver().query(fillUri, null, null, null, null);
			cur.moveToFirst();
			final int viewIndex = cur.getColumnIndex(ViewColumn);
			final int valueIndex = cur.getColumnIndex(ValueColumn);

			// For the _id column the value is read as an int and stored as its decimal string; any
			// other column is stored as the cursor's string.
			if (ValueColumn.equals(BaseColumns._ID))
				while (!cur.isAfterLast()) {
					myAdapter.add(cur.getString(viewIndex));
					FilterValues.add(Integer.toString(cur
							.getInt(valueIndex)));
					cur.moveToNext();
				}
			else
				while (!cur.isAfterLast()) {
					myAdapter.add(cur.getString(viewIndex));
					FilterValues.add(cur.getString(valueIndex));
					cur.moveToNext();
				}
			cur.close();

			mySpinner.setAdapter(myAdapter);
			mySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int pos, long id) {
					// Entry 0 clears the filter but calls update only if a filter was set; any
					// other entry calls update only when its value differs from the current
					// filter, so selecting the active entry again does not requery.
					if (pos == 0) {
						if (myManager.getWhereValue(FilterColumn) != null) {
							myManager.clearWhereValue(FilterColumn);
							myManager.update();
						}
						return;
					} else {
						if (!FilterValues.get(pos - 1).equals(
								myManager.getWhereValue(FilterColumn))) {
							myManager.setWhereValue(FilterColumn,
									FilterValues.get(pos - 1));
							myManager.update();
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		@Override
		public void saveState(Bundle outState) {
			outState.putInt(saveName, mySpinner.getSelectedItemPosition());
		}

		@Override
		public void restoreState(Bundle in) {
			if (in != null) {
				// The filter listener is detached while the saved position is set and then
				// reattached; a missing key gives position 0, the none entry.
				OnItemSelectedListener ml = mySpinner.getOnItemSelectedListener();
				mySpinner.setOnItemSelectedListener(null);
				int pos = in.getInt(saveName, 0);
				mySpinner.setSelection(pos);
				mySpinner.setOnItemSelectedListener(ml);
			}
		}
	}

	/**
	 * Manages the top panel of sorting strategies. It puts an onClickListener
	 * on each element whose id is in clickIds; a click switches the manager
	 * between the two strategies of the corresponding pair and shows the
	 * matching arrow in the image with the same index in imagesId.
	 * 
	 * On binding, the first pair containing the manager's current strategy
	 * gets its image shown: arrow down for the first strategy of the pair,
	 * arrow up for the second.
	 */
	public class TopPanel {
		private int layoutId;
		private int[] clickIds;
		private ArrayList<Pair<SortingStrategy<T>, SortingStrategy<T>>> strategies;
		/**
		 * clickIds, strategies and imagesId are read by the same index in bind, so strategies and
		 * imagesId need at least as many entries as clickIds.
		 */
		int[] imagesId;
		/**
		 * The one arrow image currently shown; click listeners hide it when another pair is
		 * clicked.
		 */
		private ImageView lastView;

		/**
		 * Initialize panel.
		 * 
		 * @param layoutId
		 *            layout's id of used top panel (R.layout.<name>)
		 * @param clickIds
		 *            ids of elements, which will have onclick listeners
		 *            (R.id.<name>)
		 * @param strategies
		 *            list of pairs sorting strategies, which have click
		 *            listeners, respectively to clickIds.
		 * @param imagesId
		 *            list of imagesId, which represents indicator of sorting
		 *            property. The images must be at the same layout, where
		 *            clicks are (R.id.<name>).
		 */
		public TopPanel(int layoutId,
				int[] clickIds,
				ArrayList<Pair<SortingStrategy<T>, SortingStrategy<T>>> strategies,
				int[] imagesId) {
			if (clickIds == null || strategies == null || imagesId == null) {
				throw new IllegalArgumentException();
			}
			this.layoutId = layoutId;
			this.clickIds = clickIds;
			this.strategies = strategies;
			this.imagesId = imagesId;
		}

		public void bind() {
			SortingStrategy<T> theStrategy = myManager.getSortingStrategy();
			for (int i = 0; i < clickIds.length; ++i) {
				Pair<SortingStrategy<T>, SortingStrategy<T>> pairOfStrategies = strategies
						.get(i);
				findViewById(clickIds[i]).setOnClickListener(
						makeOnClickListener(imagesId[i], pairOfStrategies));

				// Marking stops once lastView is set, whether by an earlier pair in this loop or
				// by an earlier bind or click.
				if (lastView == null) {
					// Mark the currently active strategy
					if (pairOfStrategies.first.equals(theStrategy)) {
						lastView = (ImageView) findViewById(imagesId[i]);
						lastView.setVisibility(View.VISIBLE);
						lastView.setImageResource(R.drawable.smallarrowdown);
					} else if (pairOfStrategies.second.equals(theStrategy)) {
						lastView = (ImageView) findViewById(imagesId[i]);
						lastView.setVisibility(View.VISIBLE);
						lastView.setImageResource(R.drawable.smallarrowup);
					}
				}
			}
		}

		/**
		 * Clicks alternate between a pair's two strategies: if the manager holds the first, it
		 * switches to the second with an up arrow; otherwise it takes the first with a down arrow.
		 * Strategies are compared by identity here, while bind uses equals.
		 */
		private OnClickListener makeOnClickListener(
				final int view,
				final Pair<SortingStrategy<T>, SortingStrategy<T>> strategies) {
			return new View.OnClickListener() {
				ImageView myImageView;
				{
					// The image is looked up once, when bind builds the listener, so the panel
					// layout must already be inflated.
					myImageView = (ImageView) findViewById(view);
				}

				@Override
				public void onClick(View v) {
					if (lastView != myImageView) {
						if (lastView != null) {
							lastView.setVisibility(View.INVISIBLE);
						}
						lastView = myImageView;
						myImageView.setVisibility(View.VISIBLE);
					}
					if (myManager.getSortingStrategy() == strategies.first) {
						myImageView.setImageResource(R.drawable.smallarrowup);
						myManager.setSortingStrategy(strategies.second);
					} else {

						// The hook fires only when arriving from outside this pair, not when
						// toggling back from the pair's second strategy.
						if (myManager.getSortingStrategy() != strategies.second) {
							onSortingStrategyChanged(strategies.first);
						}
						myImageView.setImageResource(R.drawable.smallarrowdown);
						myManager.setSortingStrategy(strategies.first);
					}
					myManager.update();
				}
			};
		}

		public int getLayoutId() {
			return layoutId;
		}
	}

	/**
	 * Filter based on entering token (or several separated with space) in
	 * specified field.
	 * 
	 * 
	 */
	public class LikeTextEditor extends Component {
		private String saveName;

		/**
		 * Skips work when the raw text equals the stored like value, or when the text is empty and
		 * no value is stored; otherwise spaces become % wildcards, so "ab cd" is stored as
		 * "ab%cd", and update is called.
		 */
		private TextWatcher mWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals(myManager.getLikeValue(col)) ||
						(s.toString().length() == 0 && myManager.getLikeValue(col) == null))
					return;
				myManager.setLikeValue(col, s.toString().replace(' ', '%'));
				myManager.update();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		private EditText mEdit;
		private T col;
		
		/**
		 * Initialize filter via text edit.
		 * @param saveName String for storing filter.
		 * @param column Column, fields of which will be filtered.
		 * @param id R.id.<name> inside the activity's layout.
		 */
		public LikeTextEditor(String saveName, T column, int id) {
			mEdit = (EditText) findViewById(id);
			col = column;
			this.saveName = saveName;
			mEdit.addTextChangedListener(mWatcher);
			// Enter on key-down clears focus, hides the soft keyboard and consumes the event;
			// other keys, and Enter on key-up, are passed on.
			mEdit.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							mEdit.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(
									INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
							return true;
						} else
							break;
					}
					return false;
				}
			});
		}

		@Override
		public void saveState(Bundle out) {
			out.putString(saveName, mEdit.getText().toString());
			// The column name is saved too, so a column chosen through changeColumn comes back on
			// restore.
			out.putString(saveName + "_col", col.name());
		}

		@Override
		public void restoreState(Bundle in) {
			// The watcher is detached while text is set, so restoring does not call setLikeValue
			// or update; the manager's own like values are restored through its saved state in
			// onCreate.
			mEdit.removeTextChangedListener(mWatcher);
			if (in.containsKey(saveName)) {
				mEdit.setText(in.getString(saveName));
				// The saved name is turned back into a column through getForName on the current
				// column.
				col = (T) col.getForName(in.getString(saveName + "_col"));
			}
			mEdit.addTextChangedListener(mWatcher);
		}

		@Override
		public void destroy() {
			super.destroy();
			mEdit.removeTextChangedListener(mWatcher);
			mEdit = null;
		}

		/**
		 * Clears the old column's like value without calling update. The following setText("")
		 * fires the watcher, which returns early unless the new column already has a like value;
		 * in that case it stores "" and updates.
		 */
		public void changeColumn(T column, String empty) {
			if (column == null) {
				throw new AssertionError();
			}
			myManager.clearLikeValue(col);
			col = column;
			mEdit.setHint(empty);
			mEdit.setText("");
		}

		public void setText(String t) {
			mEdit.setText(t);
		}
	}

	/**
	 * Receives the restriction state after each IdRestrictor click or restore.
	 */
	public interface ExtraAction {
		void action(boolean restricted);
	}

	/**
	 * Toggle view: each click switches between applying the given IdsRestrictor to the manager and
	 * removing it, reports the new state to the optional ExtraAction, then calls update.
	 */
	public class IdRestrictor extends Component {
		private boolean restrict;
		private View mView;
		private String saveName;
		private ExtraAction mAction;
		private IdsRestrictor mRestrictor;

		public IdRestrictor(String saveName, int id, IdsRestrictor mRestrictor,
							ExtraAction action) {
			this(saveName, id, mRestrictor);
			mAction = action;
		}

		public IdRestrictor(String saveName, int id, IdsRestrictor mRestrictor) {
			this.mRestrictor = mRestrictor;
			this.saveName = saveName;
			mView = findViewById(id);
			mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (restrict) {
						restrict = false;
						myManager.setRestrictor(null);
					} else {
						restrict = true;
						myManager.setRestrictor(mRestrictor);
					}
					if (mAction != null) {
						mAction.action(restrict);
					}
					myManager.update();
				}
			});
		}

		@Override
		public void saveState(Bundle out) {
			out.putBoolean(saveName, restrict);
		}

		@Override
		public void restoreState(Bundle in) {
			// A missing key means unrestricted; restoring applies the restrictor and runs the
			// action but does not call update.
			restrict = in.getBoolean(saveName, false);
			if (restrict) {
				myManager.setRestrictor(mRestrictor);
			} else {
				myManager.setRestrictor(null);
			}
			if (mAction != null) {
				mAction.action(restrict);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// The same rotation supervision as SellDroidBaseActivity, which this class does not
		// extend.
		Helpers.superviseRotation(this);

	}
}
