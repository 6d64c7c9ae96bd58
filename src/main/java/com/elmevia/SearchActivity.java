/*
 * Runs a keyword search, shows the grouped results in an expandable list, and reruns the same
 * search when certain app events arrive. Submitting the edit field stores the query in mSearchKey,
 * shows a progress dialog and starts a DataLoader task. taskFinished stores the response's "items"
 * array in mResultList, rebinds the adapter and expands every group. The adapter reads mResultList
 * on each call: each group is one resource type with up to three items plus a "more" row, and
 * tapping a row opens the item or a SearchMoreActivity. The event handler is registered with
 * EventManager in onCreate and removed in onDestroy.
 */
package com.elmevia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity passes itself as the result listener to DataLoader, so every search it starts
 * reports back through taskFinished.
 */
public class SearchActivity extends NavbarActivity {

	private ExpandableListView mExpandableListView;
	private BaseExpandableListAdapter mAdapter;
	/**
	 * This is the group array from the latest response that had an "items" key, and it stays null
	 * until then. Each element is expected to be an object with "resourceType", "total" and its
	 * own "items" array.
	 */
	private JSONArray mResultList;
	/**
	 * This holds the last non-empty query submitted. Event reruns, title highlighting and the
	 * "more" screen all reuse it.
	 */
	private String mSearchKey;
	/**
	 * This handler receives EventManager messages, and codes 10 and 15 trigger a rerun.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getNavibar().setVisibility(View.GONE);
		statusBar(true);

		// The adapter is attached before any search has run, and it reports zero groups while
		// mResultList is null.
		initExpandableListView();

		EditText editText = (EditText) findViewById(R.id.editview);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The check accepts either the keyboard's search action or an Enter key. For IME
				// actions the KeyEvent can be null, so it is tested before use.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// The query is read from the view each time, not taken from the callback's
					// TextView argument.
					String text = ((EditText) findViewById(R.id.editview)).getText().toString();
					// Empty input only shows the hint toast, and no request is sent.
					if (!Utils.isTextEmpty(text)) {
						mSearchKey = text;
						Utils.removeSoftKeyboard(SearchActivity.this);

						// taskFinished dismisses this dialog through removeDialogCustom.
						showDialogCustom(1001);
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SearchSearch, DataLoader.getInstance().getSearchAllParams(text),
								SearchActivity.this);
					} else {
						Toast.makeText(SearchActivity.this, getResources().getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				// Both branches return true, so every editor action is consumed and the default
				// IME handling never runs.
				return true;
			}
		});

		// The no-argument Handler binds to the looper of the thread running onCreate, which is the
		// main thread, so reruns start from the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// these events change the results, so search again
				switch (msg.what) {
				// A rerun reuses the stored key and shows no progress dialog. Any other message
				// code is ignored.
				case 10:
				case 15:
					DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SearchSearch, DataLoader.getInstance().getSearchAllParams(mSearchKey),
							SearchActivity.this);
					break;
				default:
					break;
				}
			}
		};

		// This registration is paired with the removal in onDestroy.
		EventManager.getInstance().setHandlerListenner(mHandler);

		// After 300 ms the code focuses the field and toggles the soft keyboard, so the keyboard
		// is open when the screen appears. toggleSoftInput flips the keyboard's visibility rather
		// than forcing it to show.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((EditText) findViewById(R.id.editview)).requestFocus();
				InputMethodManager imm = (InputMethodManager) ((EditText) findViewById(R.id.editview)).getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}

	/**
	 * This builds the adapter and the click handling for the result list.
	 */
	private void initExpandableListView() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);

		// The adapter keeps no copy of the data. Replacing mResultList and then resetting the
		// adapter is what changes the list.
		mAdapter = new BaseExpandableListAdapter() {
			@Override
			public int getGroupCount() {
				if (mResultList == null || mResultList.length() <= 0) {
					return 0;
				}
				return mResultList.length();
			}

			@Override
			public Object getGroup(int groupPosition) {
				if (mResultList == null || mResultList.length() <= 0) {
					return null;
				}
				// optJSONObject returns null for an element that is not an object, and every
				// caller checks for that.
				return mResultList.optJSONObject(groupPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				return 0;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

				// Recycled group views are reused, and a newly inflated header is given a fixed
				// height of 40 dp.
				if (convertView == null) {
					convertView = View.inflate(SearchActivity.this, R.layout.listcell_search_group, null);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 40)));
				}

				JSONObject groupObject = (JSONObject) getGroup(groupPosition);
				if (groupObject != null) {
					TextView textview = (TextView) convertView.findViewById(R.id.textview);
					// The header text is the display name that Definds gives for the group's
					// resourceType.
					textview.setText(Definds.getSearchResourceName(SearchActivity.this, groupObject.optInt("resourceType")));
				}

				return convertView;
			}

			// The row count comes from "total", not from the length of "items", and it is capped
			// at 4. For example, total 12 gives 4 rows (three items plus "more"), and total 2
			// gives 2 rows. A group without an "items" key shows no rows.
			@Override
			public int getChildrenCount(int groupPosition) {
				JSONObject groupObject = (JSONObject) getGroup(groupPosition);
				if (groupObject != null && groupObject.has("items")) {
					return groupObject.optInt("total") > 3 ? 4 : groupObject.optInt("total");
				}
				return 0;
			}

			@Override
			public int getChildTypeCount() {
				// There are eight view types: 0 to 6 for the mapped resource types and 7 for the
				// "more" row and unknown types. The list recycles views only within one type, so
				// the tag casts in getChildView meet the holder class they expect.
				return 8;
			}

			@Override
			public int getChildType(int groupPosition, int childPosition) {
				JSONObject groupObject = (JSONObject) getGroup(groupPosition);
				if (groupObject == null) {
					return 7;
				} else {
					// In a group of four rows, row 3 is always the "more" row whatever the
					// resource type. For example, total 5 gives 4 rows, and childPosition 3 maps
					// to type 7.
					if (getChildrenCount(groupPosition) == 4 && childPosition == 3) {
						return 7;
					}
					// resource type to view type
					switch (groupObject.optInt("resourceType")) {
					// The mapping is resourceType 3→0, 4→1, 5→2, 9→3, 19→4, 22→5 and 23→6, and any
					// other value falls to 7.
					case 3:
						return 0;
					case 4:
						return 1;
					case 5:
						return 2;
					case 9:
						return 3;
					case 19:
						return 4;
					case 22:
						return 5;
					case 23:
						return 6;
					default:
						return 7;
					}
				}
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				JSONObject groupObject = (JSONObject) getGroup(groupPosition);
				if (groupObject == null) {
					return null;
				} else {
					JSONArray itemsArray = groupObject.optJSONArray("items");
					if (itemsArray != null && itemsArray.length() > 0) {
						// When the "items" array is shorter than the row count, optJSONObject
						// returns null for the missing index, so that row is inflated but not
						// filled.
						return itemsArray.optJSONObject(childPosition);
					}
				}
				return null;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return 0;
			}

			@Override
			public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

				// The type decides which layout is inflated and which holder is tagged. Types 1, 3
				// and 4 share one 100 dp layout, and types 5 and 6 share a 90 dp layout.
				int type = getChildType(groupPosition, childPosition);
				ViewHolder3 holder3 = null;
				ViewHolder4 holder4 = null;
				ViewHolder5 holder5 = null;
				ViewHolder9 holder9 = null;
				ViewHolder22 holder22 = null;
				ViewHolder23 holder23 = null;
				if (convertView == null) {
					switch (type) {
					case 0:
						convertView = View.inflate(SearchActivity.this, R.layout.listcell_activities, null);
						holder3 = new ViewHolder3();
						holder3.convertView = convertView;
						convertView.setTag(holder3);
						break;
					case 3:
						convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_search_4, null);
						convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 100)));
						holder9 = new ViewHolder9();
						holder9.convertView = convertView;
						convertView.setTag(holder9);
						break;
					case 5:
						convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_vote, null);
						convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 90)));
						holder22 = new ViewHolder22();
						holder22.convertView = convertView;
						convertView.setTag(holder22);
						break;
					case 6:
						convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_vote, null);
						convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 90)));
						holder23 = new ViewHolder23();
						holder23.convertView = convertView;
						convertView.setTag(holder23);
						break;
					case 1:
						convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_search_4, null);
						convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 100)));
						holder4 = new ViewHolder4();
						holder4.convertView = convertView;
						convertView.setTag(holder4);
						break;
					case 4:
						convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_search_4, null);
						convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 100)));
						ViewHolder19 holder19 = new ViewHolder19();
						holder19.convertView = convertView;
						convertView.setTag(holder19);
						break;
					case 2:
						convertView = ViewGroup.inflate(SearchActivity.this, R.layout.item_serivce_typegroup_cell, null);
						convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 80)));
						holder5 = new ViewHolder5();
						holder5.convertView = convertView;
						convertView.setTag(holder5);
						break;
					case 7:
						convertView = View.inflate(SearchActivity.this, R.layout.listcell_searchmore_readmore, null);
						ViewHolderMore holderMore = new ViewHolderMore();
						holderMore.convertView = convertView;
						convertView.setTag(holderMore);
						break;
					default:
						break;
					}
				} else {
					// For a recycled view, only the holder matching the type is read back from the
					// tag. A holder left null makes its fill step below throw inside its own try,
					// so that row is left unfilled.
					try {
						switch (type) {
						case 0:
							holder3 = (ViewHolder3) convertView.getTag();
							break;
						case 3:
							holder9 = (ViewHolder9) convertView.getTag();
							break;
						case 5:
							holder22 = (ViewHolder22) convertView.getTag();
							break;
						case 6:
							holder23 = (ViewHolder23) convertView.getTag();
							break;
						case 1:
							holder4 = (ViewHolder4) convertView.getTag();
							break;
						case 4:
							ViewHolder19 holder19 = (ViewHolder19) convertView.getTag();
							break;
						case 2:
							holder5 = (ViewHolder5) convertView.getTag();
							break;
						case 7:
							ViewHolderMore holderMore = (ViewHolderMore) convertView.getTag();
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// A "more" row can still get the fourth item here, but the switch below has no
				// case for type 7, so that row keeps its own layout content.
				final JSONObject itemObject = (JSONObject) getChild(groupPosition, childPosition);
				if (itemObject != null) {
					String title = itemObject.optString("name");
					// The match is found case-insensitively and coloured in the title. For
					// example, the name "Campus Library" with key "lib" gives start 8 and a span
					// over 8..11. With no match, start is -1 and a zero-length span at 0 colours
					// nothing.
					final SpannableString ss = new SpannableString(title);
					int start = 0;
					try {
						// If this line throws, start stays 0.
						start = title.toLowerCase().indexOf(mSearchKey.toLowerCase());
					} catch (Exception e) {
					}
					if (start < 0) {
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), start, start + mSearchKey.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					final JSONArray logosArray;
					// The first entry in "logos" is the image to load. When it is absent or empty,
					// an empty string is passed to ImageLoad.
					if (itemObject.has("logos")) {
						logosArray = itemObject.optJSONArray("logos");
					} else {
						logosArray = null;
					}

					// Each type's fill step is wrapped in its own try, so an exception leaves the
					// row partly filled instead of ending the bind.
					switch (type) {
					case 0:
						try {
							((TextView) holder3.convertView.findViewById(R.id.textview_title)).setText(ss);
							((TextView) holder3.convertView.findViewById(R.id.tv_address)).setText(itemObject.optString("address"));
							((TextView) holder3.convertView.findViewById(R.id.tv_time)).setText(Utils.getTimeQuantum(SearchActivity.this, itemObject.optLong("startDate", 0), itemObject.optLong("endDate", 0)));
							((TextView) holder3.convertView.findViewById(R.id.textview_date)).setText(Utils.getAlmostTimeDay(SearchActivity.this, itemObject.optLong("createDate")));

							// Status 0 and 1 use the red "going" badge style, and 2 and 8 use the
							// grey "finish" style, each with its own text. Any other value leaves
							// whatever badge a recycled view last showed.
							int activityStatus = itemObject.optInt("activityStatus", 0);
							switch (activityStatus) {
							case 1: {
								holder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
								((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(0xff, 0xe9, 0x4e, 0x51));
								((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setText(getResources().getString(R.string.activitylist_going));
								break;
							}
							case 8: {
								holder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
								((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(0xff, 0xbe, 0xbe, 0xbe));
								((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setText(getResources().getString(R.string.activitylist_aborted));
								break;
							}
							case 2: {
								holder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
								((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(0xff, 0xbe, 0xbe, 0xbe));
								((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setText(getResources().getString(R.string.activitylist_finish));
								break;
							}
							case 0: {
								holder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
								((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(0xff, 0xe9, 0x4e, 0x51));
								((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setText(getResources().getString(R.string.activitylist_unstart));
								break;
							}
							}

							// The count text is built from "applicants" and "maxNumber", each
							// defaulting to "0", and is then passed with the applicant count to
							// Utils.getActivityNum.
							String numberText = String.format(getResources().getString(R.string.activitylist_personcount), itemObject.optString("applicants", "0"),
									itemObject.optString("maxNumber", "0"));
							((TextView) holder3.convertView.findViewById(R.id.textview_personcount)).setText(Utils.getActivityNum(numberText, itemObject.optString("applicants", "0")));
						} catch (Exception e) {
						}
						break;
					case 3:
						try {
							((TextView) holder9.convertView.findViewById(R.id.tv_name)).setText(ss);
							((TextView) holder9.convertView.findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(SearchActivity.this, itemObject.optLong("createDate")));
							if (logosArray == null || logosArray.length() == 0) {
								// holder9.convertView was set to this same view, so looking it up
								// through convertView reaches the same image.
								ImageLoad.displayImage(context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
							} else {
								ImageLoad.displayImage(context, logosArray.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
							}
						} catch (Exception e) {
						}
						break;
					case 5:
						try {

							String time_str = Utils.friendlyTime(SearchActivity.this, itemObject.optLong("createDate"));
							holder22.convertView.findViewById(R.id.group_time).setVisibility(View.VISIBLE);
							((TextView) holder22.convertView.findViewById(R.id.tv_time)).setText(time_str);

							((TextView) holder22.convertView.findViewById(R.id.tv_title)).setText(ss);
							// The tag shows only when "activityStatus" is present and equals 1.
							// Both branches set its visibility, so a recycled row never keeps a
							// stale tag.
							if (itemObject.has("activityStatus") && itemObject.optInt("activityStatus", 0) == 1) {
								holder22.convertView.findViewById(R.id.tv_tag).setVisibility(View.VISIBLE);
								((TextView) holder22.convertView.findViewById(R.id.tv_tag)).setText(R.string.activity_going);
							} else {
								holder22.convertView.findViewById(R.id.tv_tag).setVisibility(View.GONE);
							}
							if (logosArray == null || logosArray.length() == 0) {
								ImageLoad.displayImage(context, "", (ImageView) holder22.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
							} else {
								ImageLoad.displayImage(context, logosArray.optString(0), (ImageView) holder22.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
							}
						} catch (Exception e) {
						}
						break;
					// This fills type 6 exactly as type 5 is filled.
					case 6:
						try {

							String time_str = Utils.friendlyTime(SearchActivity.this, itemObject.optLong("createDate"));
							holder23.convertView.findViewById(R.id.group_time).setVisibility(View.VISIBLE);
							((TextView) holder23.convertView.findViewById(R.id.tv_time)).setText(time_str);

							((TextView) holder23.convertView.findViewById(R.id.tv_title)).setText(ss);
							if (itemObject.has("activityStatus") && itemObject.optInt("activityStatus", 0) == 1) {
								holder23.convertView.findViewById(R.id.tv_tag).setVisibility(View.VISIBLE);
								((TextView) holder23.convertView.findViewById(R.id.tv_tag)).setText(R.string.activity_going);
							} else {
								holder23.convertView.findViewById(R.id.tv_tag).setVisibility(View.GONE);
							}
							if (logosArray == null || logosArray.length() == 0) {
								ImageLoad.displayImage(context, "", (ImageView) holder23.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
							} else {
								ImageLoad.displayImage(context, logosArray.optString(0), (ImageView) holder23.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
							}
						} catch (Exception e) {
						}
						break;
					case 1:
						try {
							((TextView) holder4.convertView.findViewById(R.id.tv_name)).setText(ss);
							((TextView) holder4.convertView.findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(SearchActivity.this, itemObject.optLong("createDate")));

							if (logosArray == null || logosArray.length() == 0) {
								ImageLoad.displayImage(context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
							} else {
								ImageLoad.displayImage(context, logosArray.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
							}
						} catch (Exception e) {
						}
						break;
					// Type 4 fills through convertView directly instead of through its holder.
					case 4:
						try {
							((TextView) convertView.findViewById(R.id.tv_name)).setText(ss);
							((TextView) convertView.findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(SearchActivity.this, itemObject.optLong("createDate")));

							if (logosArray == null || logosArray.length() == 0) {
								ImageLoad.displayImage(context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
							} else {
								ImageLoad.displayImage(context, logosArray.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
							}
						} catch (Exception e) {
						}
						break;
					// Type 2 shows the highlighted title together with the item's "digest" text.
					case 2:
						try {
							((TextView) holder5.convertView.findViewById(R.id.textview_title)).setText(ss);
							((TextView) holder5.convertView.findViewById(R.id.textview_desc)).setText(itemObject.optString("digest"));

							if (logosArray == null || logosArray.length() == 0) {
								ImageLoad.displayImage(context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
							} else {
								ImageLoad.displayImage(context, logosArray.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
							}
						} catch (Exception e) {
						}
						break;
					}
				}

				return convertView;
			}

			@Override
			public boolean isChildSelectable(int arg0, int arg1) {
				return true;
			}
		};

		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group taps, so a group cannot be collapsed by tapping
				// its header. The groups stay as taskFinished expanded them.
				return true;
			}
		});

		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				if (mAdapter != null) {
					JSONObject groupObject = (JSONObject) mAdapter.getGroup(groupPosition);
					// Row 3 exists only in a four-row group, and there it is exactly the "more"
					// row defined in getChildType.
					if (childPosition == 3) {
						// 更多
						Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);
						// The "more" screen receives the group's resourceType and the current key.
						intent.putExtra("resourceType", groupObject.optInt("resourceType"));
						intent.putExtra("key", mSearchKey);
						startActivity(intent);
					} else {
						JSONObject itemObject = (JSONObject) mAdapter.getChild(groupPosition, childPosition);
						if (itemObject != null) {
							// Any other row is opened by DataLoader according to its group's
							// resourceType.
							DataLoader.getInstance().openResource(SearchActivity.this, groupObject.optInt("resourceType"), itemObject);
						}
					}
				}

				return true;
			}
		});

	}

	/**
	 * This closes the screen without cancelling any search already started.
	 */
	public void onCancelClick(View view) {
		finish();
	}

	/**
	 * Clearing the text starts no search, and the results already shown remain.
	 */
	public void onSearchTextDelete(View view) {
		final EditText editText = (EditText) findViewById(R.id.editview);
		editText.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps EventManager from sending messages to this finished activity.
		EventManager.getInstance().removeHandlerListenner(mHandler);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
		super.taskFinished(taskType, result, isSuccess);
		// The dialog is dismissed for every finished task, including event reruns that never
		// showed it.
		removeDialogCustom();
		switch (taskType) {
		case TaskOrMethod_SearchSearch:
			// A result that is not a JSONObject, or one without "items", leaves mResultList
			// unchanged, so the previous results are shown again.
			if (result instanceof JSONObject) {
				JSONObject rootObject = (JSONObject) result;
				if (rootObject.has("items")) {
					mResultList = rootObject.optJSONArray("items");
				}
			}
			// Setting the adapter again makes the list rebuild from the new mResultList and
			// collapses all groups, so each group is expanded again.
			mExpandableListView.setAdapter(mAdapter);
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every holder keeps only the row's root view, and each field is found with findViewById on
	 * every bind.
	 */
	class ViewHolder3 {
		public View convertView;
	}

	class ViewHolder4 {
		public View convertView;
	}

	class ViewHolder5 {
		public View convertView;
	}

	class ViewHolder9 {
		public View convertView;
	}

	class ViewHolder19 {
		public View convertView;
	}

	class ViewHolder22 {
		public View convertView;
	}

	class ViewHolder23 {
		public View convertView;
	}

	class ViewHolderMore {
		public View convertView;
	}

}
