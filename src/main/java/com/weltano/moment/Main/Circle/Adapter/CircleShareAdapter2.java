/*
 * Binds a list of shared posts to list rows and sends row actions to a callback or opens screens
 * directly. getView rebuilds each row from its CircleShare, covering the header, badges, title,
 * share notes, body text, counters, product block, image grid and the inline comment list.
 * Per-position state lives in the adapter, not in the views. isLoading records whether a position
 * has been bound before, and mTextStateList holds the fold state of its body text. Three maps
 * point each position at the views it was last bound to. The constructor seeds isLoading for the
 * first items, and setNotifyDataChanged must be called with the count of appended items so every
 * position has an isLoading entry before getView reads it.
 */
package com.weltano.moment.Main.Circle.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.Session.Custom.Util.CustomNimUIKit;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.HighLightTextView.OnLinkClickListener;
import com.weltano.moment.View.NineGridTestLayout;
import com.weltano.moment.View.NineGridTestLayout.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleShareAdapter2 extends BaseAdapter {
	private Activity activity;

	private List<CircleShare> mData = new ArrayList<>();
	/**
	 * Reassigned on every getView call, so listeners that need a particular row copy it into final
	 * locals (bound, grid, goodsHead) instead of reading this field later.
	 */
	private ViewHolder holder;

	/**
	 * Maps a position to true once it has been bound. A false entry makes the next bind reset that
	 * position's text state to STATE_UNKNOWN so the text is measured again. getView only ever sets
	 * entries to true, and entries are never removed.
	 */
	private Map<Integer, Boolean> isLoading = new HashMap<>();
	/**
	 * Values are the STATE_* constants below, keyed by position in mData. Entries outlive row
	 * recycling, which lets a post keep its expanded or collapsed look after it scrolls away and
	 * back.
	 */
	private SparseArray<Integer> mTextStateList = new SparseArray<>();// 保存TextView的展开收起状态
	/**
	 * These three maps point each position at the views of the row it was last bound to. Click
	 * callbacks look views up here by position.
	 */
	private Map<Integer, HighLightTextView> spanTv = new HashMap<>();
	private Map<Integer, HighLightTextView> spanTv2 = new HashMap<>();
	private Map<Integer, TextView> exOrCoTv = new HashMap<>();

	/**
	 * Called with the post's index in mData and, for comment actions, the comment's index within
	 * that post's getList().
	 */
	private CircleShareCallBack callBack;

	/**
	 * Read once at construction. It is compared with user ids to choose between the user's own
	 * profile and another user's profile, and to decide whether a comment tap deletes or replies.
	 */
	private String uid;

	/**
	 * Body text that measures longer than this many lines is folded to this many lines behind the
	 * toggle label.
	 */
	private final int MAX_LINE_COUNT = 3;
	/**
	 * The default passed to mTextStateList.get, so a missing entry reads as unknown.
	 */
	private final int STATE_UNKNOWN = -1;
	/**
	 * Means the text fits within MAX_LINE_COUNT lines. Only content2 is shown and the toggle stays
	 * hidden.
	 */
	private final int STATE_NOT_OVERFLOW = 1;
	private final int STATE_COLLAPSED = 2; // 折叠状态
	private final int STATE_EXPANDED = 3;

	public interface CircleShareCallBack {
		public void reply(int position, int cposition, MomentList m);

		public void delete(String cid, int position, int cposition);

		public void prise(int position);

		public void comment(int position);

		public void repost(int position);

		public void shareToOthers(int position);

		public void TipOffShare(int position);
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so the caller adds items to that
	 * list and then calls setNotifyDataChanged. Each existing position starts as not yet bound, so
	 * its first bind measures the text.
	 */
	public CircleShareAdapter2(Activity activity, List<CircleShare> mData, CircleShareCallBack callBack) {
		this.activity = activity;
		this.mData = mData;
		this.callBack = callBack;
		this.uid = UserMessage.getInstance().GetId();
		mTextStateList.clear();
		spanTv.clear();
		spanTv2.clear();
		exOrCoTv.clear();
		isLoading.clear();
		for (int i = 0; i < mData.size(); i++) {
			isLoading.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the tagged ViewHolder when a recycled row is passed in. It then binds the comments,
	 * header, body text with its fold state, counters, product block, grid and listeners. The fold
	 * state must be registered and checked before the body-text listeners are attached, because
	 * those listeners read views through the position maps.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CircleShare cs = mData.get(position);
		if (convertView == null) {
			// Inflates with a null parent. The holder is created once per row view and stored as
			// its tag, so later binds skip the findViewById lookups.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_circle_share_list, null);
			holder = new ViewHolder();
			holder.head = (HeadImageView) convertView.findViewById(R.id.circle_share_head);
			holder.name = (TextView) convertView.findViewById(R.id.circle_share_name);
			holder.vip = (ImageView) convertView.findViewById(R.id.circle_share_vip);
			holder.identify = (ImageView) convertView.findViewById(R.id.circle_share_real_name);
			holder.time = (TextView) convertView.findViewById(R.id.circle_share_time);
			holder.relationship = (TextView) convertView.findViewById(R.id.circle_share_relationship);
			holder.from = (TextView) convertView.findViewById(R.id.circle_share_from);
			holder.title = (TextView) convertView.findViewById(R.id.circle_share_title);
			holder.idea = (TextView) convertView.findViewById(R.id.circle_share_idea);
			holder.ideaLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_idea_layout);
			holder.content = (HighLightTextView) convertView.findViewById(R.id.circle_share_content);
			holder.content2 = (HighLightTextView) convertView.findViewById(R.id.circle_share_content2);
			holder.times = (TextView) convertView.findViewById(R.id.circle_share_see_times);
			holder.prise = (TextView) convertView.findViewById(R.id.circle_share_prise);
			holder.comment = (TextView) convertView.findViewById(R.id.circle_share_comment);
			holder.repost = (TextView) convertView.findViewById(R.id.circle_share_repost);
			holder.share_to_others = (ImageView) convertView.findViewById(R.id.share_to_others);
			holder.tip_off = (ImageView) convertView.findViewById(R.id.circle_share_tip_off);
			holder.goodsHead = (ImageView) convertView.findViewById(R.id.circle_share_goods_img);
			holder.goodsSource = (TextView) convertView.findViewById(R.id.circle_share_goods_source);
			holder.goodsName = (TextView) convertView.findViewById(R.id.circle_share_goods_name);
			holder.goodsDesc = (TextView) convertView.findViewById(R.id.circle_share_goods_desc);
			holder.layout = (NineGridTestLayout) convertView.findViewById(R.id.circle_share_nine_grid_layout);
			holder.productLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_product_layout);
			holder.buy = (TextView) convertView.findViewById(R.id.circle_share_product_to_buy);
			holder.commentListLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_comment_list);
			holder.spitView = convertView.findViewById(R.id.comment_spit_view);
			holder.expandOrCollapse = (TextView) convertView.findViewById(R.id.tv_expand_or_collapse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebuilds the comment list from scratch on each bind. The old child views are removed and
		// one item_circle_comment view is inflated per MomentList. If anything here throws, the
		// whole comment list and its divider are hidden instead of showing a partly built list.
		try {
			List<MomentList> array = cs.getList();
			if (array != null && !array.isEmpty()) {
				holder.commentListLayout.setVisibility(View.VISIBLE);
				holder.spitView.setVisibility(View.VISIBLE);
				holder.commentListLayout.removeAllViews();
				for (int i = 0; i < array.size(); i++) {
					final MomentList m = array.get(i);
					final int finalI = i;

					View view = LayoutInflater.from(activity).inflate(R.layout.item_circle_comment, null);
					TextView commentName = (TextView) view.findViewById(R.id.item_comment_name);
					TextView commentName2 = (TextView) view.findViewById(R.id.item_comment_name2);
					LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_comment_layout);
					HighLightTextView commentContent = (HighLightTextView) view.findViewById(R.id.item_comment_content);
					// An empty comment body still renders, using the placeholder text.
					if (TextUtils.isEmpty(m.getComment())) {
						commentContent.setText("无");
					} else {
						commentContent.setText(m.getComment());
					}
					// For a reply, commentName shows the nickname of the user replied to and the
					// extra layout shows the commenter with a trailing colon. For a plain comment,
					// commentName shows the commenter with the colon and the extra layout is
					// hidden.
					if (m.isReplyed()) {
						layout.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(m.getReplyedNickName())) {
							commentName.setText("不知道是谁");
						} else {
							commentName.setText("" + m.getReplyedNickName());
						}
						if (TextUtils.isEmpty(m.getCommentNickName())) {
							commentName2.setText("不知道是谁:");
						} else {
							commentName2.setText(m.getCommentNickName() + ":");
						}
					} else {
						layout.setVisibility(View.GONE);
						if (TextUtils.isEmpty(m.getCommentNickName())) {
							commentName.setText("不知道是谁:");
						} else {
							commentName.setText(m.getCommentNickName() + ":");
						}
					}
					// Opens the profile of whoever commentName shows: the replied-to user for a
					// reply, the commenter otherwise. The user's own id opens
					// MyInformationsActivity, and any other id opens OnesInformationActivity3 with
					// that id under "accid".
					commentName.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (m.isReplyed()) {
								if (uid.equals(m.getReplyedUserId())) {
									Intent intent = new Intent(activity, MyInformationsActivity.class);
									activity.startActivity(intent);
								} else {
									Intent intent = new Intent(activity, OnesInformationActivity3.class);
									intent.putExtra("accid", m.getReplyedUserId());
									activity.startActivity(intent);
								}
							} else {
								if (uid.equals(m.getCommentUserId())) {
									Intent intent = new Intent(activity, MyInformationsActivity.class);
									activity.startActivity(intent);
								} else {
									Intent intent = new Intent(activity, OnesInformationActivity3.class);
									intent.putExtra("accid", m.getCommentUserId());
									activity.startActivity(intent);
								}
							}
						}
					});

					// commentName2 is visible only for replies and always shows the commenter, so
					// it opens the commenter's profile.
					commentName2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (uid.equals(m.getCommentUserId())) {
								Intent intent = new Intent(activity, MyInformationsActivity.class);
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(activity, OnesInformationActivity3.class);
								intent.putExtra("accid", m.getCommentUserId());
								activity.startActivity(intent);
							}
						}
					});

					// Copies the raw comment text. Returning true consumes the long press, so the
					// tap handler below does not also fire.
					commentContent.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// 复制
							ClipboardManager copy = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							copy.setText(m.getComment());
							WarnMessage.ShowMessage(activity, "已复制到粘贴板");
							return true;
						}
					});

					commentContent.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping your own entry asks to delete it, and any other entry opens a
							// reply. The commenter id is compared for comments and for replies.
							if (!m.isReplyed()) {
								if (uid.equals(m.getCommentUserId())) {
									callBack.delete(m.getCid(), position, finalI);
								} else {
									callBack.reply(position, finalI, m);
								}
							} else {
								if (uid.equals(m.getCommentUserId())) {
									callBack.delete(m.getCid(), position, finalI);
								} else {
									callBack.reply(position, finalI, m);
								}
							}
						}
					});
					
					// Only URL links act. Topic and @ links are given empty handlers and do
					// nothing.
					commentContent.setOnLinkClickListener(new OnLinkClickListener() {
						
						@Override
						public void onUrlClick(String url) {
							if (!TextUtils.isEmpty(url)) {
								Intent intent = new Intent();
								// An implicit VIEW intent with the parsed URI lets the system pick
								// an app to open the link.
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								activity.startActivity(intent);
							}
						}
						
						@Override
						public void onTopicClick(String topic) {
						}
						
						@Override
						public void onAtClick(String at) {
						}
					});

					holder.commentListLayout.addView(view);
				}
			} else {
				holder.commentListLayout.setVisibility(View.GONE);
				holder.spitView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			holder.commentListLayout.setVisibility(View.GONE);
			holder.spitView.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(cs.getNickname())) {
			holder.name.setText("不知道是谁");
		} else {
			holder.name.setText(cs.getNickname());
		}
		// Memory and disk caching, with the default avatar shown while loading, for an empty URI
		// and on failure. The same options are reused for the product image further down.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def))
				.showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def))
				.showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def))
				.build();
		ImageLoader.getInstance().displayImage(cs.getAvater(), holder.head, options);

		// The label is visible only when proxy is "1". An empty value or any other value sets a
		// text but hides the label.
		if (TextUtils.isEmpty(cs.getProxy())) {
			holder.from.setText("未知");
			holder.from.setVisibility(View.GONE);
		} else {
			if ("1".equals(cs.getProxy())) {
				holder.from.setText("招募代理中");
				holder.from.setVisibility(View.VISIBLE);
			} else {
				holder.from.setText("不招募代理");
				holder.from.setVisibility(View.GONE);
			}
		}

		// Every branch sets a text, but the label is made visible only for "-1". For values other
		// than "1", "-2" and "-1", the text depends on whether the poster is on the friend list of
		// FriendService.
		if (TextUtils.isEmpty(cs.getRelation())) {
			holder.relationship.setText("未知");
			holder.relationship.setVisibility(View.GONE);
		} else {
			if ("1".equals(cs.getRelation())) {
				if (UserMessage.getInstance().GetId().equals(cs.getUserId())) {
					holder.relationship.setText("我");
					holder.relationship.setVisibility(View.GONE);
				} else {
					holder.relationship.setText("粉丝");
					holder.relationship.setVisibility(View.GONE);
				}
			} else if ("-2".equals(cs.getRelation())) {
				holder.relationship.setText("推荐人的推荐人");
				holder.relationship.setVisibility(View.GONE);
			} else if ("-1".equals(cs.getRelation())) {
				holder.relationship.setText("推荐人");
				holder.relationship.setVisibility(View.VISIBLE);
			} else {
				holder.relationship.setVisibility(View.GONE);
				if (NIMClient.getService(FriendService.class).isMyFriend(cs.getUserId())) {
					holder.relationship.setText("好友");
				} else {
					holder.relationship.setText("粉丝");
				}
			}
		}

		// createDate is passed to TimeUtil.Millisecond2Date as the raw string.
		if (TextUtils.isEmpty(cs.getCreateDate())) {
			holder.time.setText("未知");
		} else {
			holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
		}

		if (TextUtils.isEmpty(cs.getTitle())) {
			holder.title.setText("未知");
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setText(cs.getTitle());
			holder.title.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(cs.getShareFeeling())) {
			holder.ideaLayout.setVisibility(View.GONE);
			holder.idea.setText("暂无分享心得");
		} else {
			holder.ideaLayout.setVisibility(View.VISIBLE);
			holder.idea.setText(cs.getShareFeeling());
		}

		// Register this position's current views before any state handling below. The toggle
		// callback reads them from these maps, not from the holder.
		holder.boundPosition = position;
		spanTv.put(position, holder.content);
		spanTv2.put(position, holder.content2);
		exOrCoTv.put(position, holder.expandOrCollapse);

		// A position's first bind resets it to STATE_UNKNOWN so its text gets measured. Later
		// binds write back the saved state. For example, position 4 is measured on first bind and
		// saved as STATE_COLLAPSED. When it scrolls back into view, isLoading is true, so it goes
		// straight to the collapsed branch without measuring again.
		if (!isLoading.get(position)) {
			mTextStateList.put(position, STATE_UNKNOWN);
		} else {
			mTextStateList.put(position, mTextStateList.get(position));
		}

		// Marks the position as bound before any branch below runs, so a rebind never repeats the
		// measurement, even if the pre-draw check is skipped.
		isLoading.put(position, true);

		// With empty content, both text views get the placeholder and are hidden. The state
		// branches that follow may change their visibility again.
		if (TextUtils.isEmpty(cs.getContent())) {
			spanTv.get(position).setText("未知", TextView.BufferType.SPANNABLE);
			spanTv2.get(position).setText("未知");
			spanTv.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setVisibility(View.GONE);
		} else {
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv.get(position).setVisibility(View.VISIBLE);
			spanTv2.get(position).setVisibility(View.GONE);
		}
		// The line count is known only after layout. So the full text is put in content and a
		// one-shot pre-draw listener reads getLineCount just before the first draw. For example, 5
		// lines is more than 3, so content is capped at 3 lines, the label reads 全文 and the state
		// becomes STATE_COLLAPSED. With 2 lines, content is hidden, content2 shows the text and
		// the state becomes STATE_NOT_OVERFLOW.
		if (mTextStateList.get(position) == STATE_UNKNOWN) {
			// Captures this bind's holder, because the holder field points at another row after
			// the next getView call.
			final ViewHolder bound = holder;

			bound.content.getViewTreeObserver()
					.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							// Removes itself first, so the measurement runs once per bind rather
							// than on every frame.
							bound.content.getViewTreeObserver().removeOnPreDrawListener(this);
							// Skips the check when the row has since been bound to another
							// position.
							if (bound.boundPosition != position) {
								return true;
							}
							if (bound.content.getLineCount() > MAX_LINE_COUNT) {
								bound.content.setMaxLines(MAX_LINE_COUNT);
								bound.content.setVisibility(View.VISIBLE);
								bound.content2.setVisibility(View.GONE);
								bound.expandOrCollapse.setVisibility(View.VISIBLE);
								bound.expandOrCollapse.setText("全文");
								mTextStateList.put(position, STATE_COLLAPSED);
							} else {
								bound.content.setMaxLines(Integer.MAX_VALUE);
								bound.content.setVisibility(View.GONE);
								bound.content2.setVisibility(View.VISIBLE);
								bound.expandOrCollapse.setVisibility(View.GONE);
								mTextStateList.put(position, STATE_NOT_OVERFLOW);
							}
							return true;
						}
					});

			// Clears any line cap left on a recycled row by an earlier collapsed bind, so the
			// pending measurement runs on uncapped text.
			spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv2.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setText(cs.getContent());

		} else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED) { // 折叠状态
			exOrCoTv.get(position).setText("全文");
			exOrCoTv.get(position).setVisibility(View.VISIBLE);
			spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv.get(position).setVisibility(View.VISIBLE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv2.get(position).setVisibility(View.GONE);
		} else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_EXPANDED) { // 展开状态
			exOrCoTv.get(position).setText("收起");
			exOrCoTv.get(position).setVisibility(View.VISIBLE);
			spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv2.get(position).setVisibility(View.VISIBLE);
		} else if (mTextStateList.get(position) == STATE_NOT_OVERFLOW) { // 非溢出
			mTextStateList.put(position, STATE_NOT_OVERFLOW);
			exOrCoTv.get(position).setText("unknown");
			exOrCoTv.get(position).setVisibility(View.GONE);
			spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv2.get(position).setVisibility(View.VISIBLE);

		} else {
			mTextStateList.put(position, STATE_NOT_OVERFLOW);
			exOrCoTv.get(position).setText("unknown");
			exOrCoTv.get(position).setVisibility(View.GONE);
			spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv2.get(position).setVisibility(View.VISIBLE);
		}

		// Flips between collapsed and expanded and stores the new state under this position. Views
		// are read from the maps by position, so the handler acts on the views last registered for
		// this position. Any other state settles on the not-overflow layout and hides the toggle.
		exOrCoTv.get(position).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED) { // 折叠状态
					mTextStateList.put(position, STATE_EXPANDED);
					exOrCoTv.get(position).setText("收起");
					exOrCoTv.get(position).setVisibility(View.VISIBLE);
					spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
					spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
					spanTv.get(position).setVisibility(View.GONE);
					spanTv2.get(position).setText(cs.getContent());
					spanTv2.get(position).setVisibility(View.VISIBLE);

				} else if (mTextStateList.get(position, STATE_UNKNOWN) == STATE_EXPANDED) { // 展开状态
					mTextStateList.put(position, STATE_COLLAPSED);
					exOrCoTv.get(position).setText("全文");
					exOrCoTv.get(position).setVisibility(View.VISIBLE);
					spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
					spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
					spanTv.get(position).setVisibility(View.VISIBLE);
					spanTv2.get(position).setText(cs.getContent());
					spanTv2.get(position).setVisibility(View.GONE);
				} else {
					mTextStateList.put(position, STATE_NOT_OVERFLOW);
					exOrCoTv.get(position).setText("unknown");
					exOrCoTv.get(position).setVisibility(View.GONE);
					spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
					spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
					spanTv.get(position).setVisibility(View.GONE);
					spanTv2.get(position).setText(cs.getContent());
					spanTv2.get(position).setVisibility(View.VISIBLE);

				}
			}
		});

		// Both text views copy the whole post body, whichever of them is showing. Returning true
		// consumes the long press.
		spanTv.get(position).setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 复制
				ClipboardManager copy = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(cs.getContent());
				WarnMessage.ShowMessage(activity, "已复制到粘贴板");
				return true;
			}
		});

		spanTv2.get(position).setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 复制
				ClipboardManager copy = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(cs.getContent());
				WarnMessage.ShowMessage(activity, "已复制到粘贴板");
				return true;
			}
		});

		// As with comments, only URL links in the post body open anything.
		spanTv.get(position).setOnLinkClickListener(new OnLinkClickListener() {
			
			@Override
			public void onUrlClick(String url) {
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					activity.startActivity(intent);
				}
			}
			
			@Override
			public void onTopicClick(String topic) {
			}
			
			@Override
			public void onAtClick(String at) {
			}
		});
		
		spanTv2.get(position).setOnLinkClickListener(new OnLinkClickListener() {
			
			@Override
			public void onUrlClick(String url) {
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					activity.startActivity(intent);
				}
			}
			
			@Override
			public void onTopicClick(String topic) {
			}
			
			@Override
			public void onAtClick(String at) {
			}
		});

		// An empty count shows 0, and every count gets the same two-space prefix before the
		// number.
		if (TextUtils.isEmpty(cs.getViewNum())) {
			holder.times.setText("  0");
		} else {
			holder.times.setText("  " + cs.getViewNum());
		}

		if (TextUtils.isEmpty(cs.getLikeNum())) {
			holder.prise.setText("  0");
		} else {
			holder.prise.setText("  " + cs.getLikeNum());
		}

		// A liked value of "1" shows the blue icon and marks the view not clickable. Empty or any
		// other value shows the gray icon. setBounds is required because setCompoundDrawables
		// draws each drawable with the bounds it already has.
		if (TextUtils.isEmpty(cs.getLiked())) {
			holder.prise.setClickable(true);
			Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.gray_prise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			if ("1".equals(cs.getLiked())) {
				holder.prise.setClickable(false);
				Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.blue_prise);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
			} else {
				holder.prise.setClickable(true);
				Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.gray_prise);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
			}
		}

		if (TextUtils.isEmpty(cs.getCommentNum())) {
			holder.comment.setText("  0");
		} else {
			holder.comment.setText("  " + cs.getCommentNum());
		}

		if (TextUtils.isEmpty(cs.getRepostNum())) {
			holder.repost.setText("  0");
		} else {
			holder.repost.setText("  " + cs.getRepostNum());
		}

		// Source, name and description get text in every case, even when the product block below
		// is hidden.
		if (TextUtils.isEmpty(cs.getProductSource())) {
			holder.goodsSource.setText("未知");
		} else {
			holder.goodsSource.setText(cs.getProductSource());
		}

		if (TextUtils.isEmpty(cs.getProductName())) {
			holder.goodsName.setText("未知");
		} else {
			holder.goodsName.setText(cs.getProductName());
		}

		if (TextUtils.isEmpty(cs.getProductDesc())) {
			holder.goodsDesc.setText("未知");
		} else {
			holder.goodsDesc.setText(cs.getProductDesc());
		}

		// The product block is shown only when there is a product URL, the same condition the buy
		// handler checks.
		if (TextUtils.isEmpty(cs.getProductUrl())) {
			holder.productLayout.setVisibility(View.GONE);
		} else {
			holder.productLayout.setVisibility(View.VISIBLE);
		}

		holder.buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(cs.getProductUrl())) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url;
					if (cs.getProductUrl().startsWith("http")) {
						content_url = Uri.parse(cs.getProductUrl());
					} else {
						content_url = Uri.parse("http://" + cs.getProductUrl());
					}
					intent.setData(content_url);
					activity.startActivity(intent);
				}
			}
		});

		// scalePic is a ';'-separated list of image URLs, and each piece becomes one grid cell.
		// String.split drops trailing empty pieces, so "a.jpg;b.jpg;" gives two entries.
		holder.layout.setIsShowAll(false);
		if (TextUtils.isEmpty(cs.getScalePic())) {
			holder.layout.setVisibility(View.GONE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			List<String> list = new ArrayList<>();
			String[] arr = cs.getScalePic().split("\\;");
			for (int i = 0; i < arr.length; i++) {
				list.add(arr[i]);
			}
			holder.layout.setUrlList(list);
		}

		// Reads liked at tap time. "1" only shows a notice; any other value reports the position
		// through prise.
		holder.prise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(cs.getLiked())) {
					WarnMessage.ShowMessage(activity, "已经点过赞啦");
				} else
					callBack.prise(position);
			}
		});

		holder.comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.comment(position);
			}
		});

		// Reposting goes to the callback only when sourceMid is "0". Any other value, null
		// included, shows a notice instead.
		holder.repost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(cs.getSourceMid())) {
					callBack.repost(position);
				} else {
					WarnMessage.ShowMessage(activity, "此条分享不可被转发");
				}
			}
		});

		final NineGridTestLayout grid = holder.layout;
		// Opens the large-image viewer at the tapped index, passing both the scaled and the full
		// picture strings. It does nothing unless both strings are non-empty.
		holder.layout.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void OnItemClickListener(int pos) {
				if (cs != null && !TextUtils.isEmpty(cs.getPic()) && !TextUtils.isEmpty(cs.getScalePic())) {
					Intent2LookBigPic.toLookBigPic(activity, grid, pos, cs.getScalePic(), cs.getPic());
				}
			}
		});

		// A null URI makes the loader show the default image set for empty URIs in options,
		// instead of leaving a recycled row's old picture in place.
		if (!TextUtils.isEmpty(mData.get(position).getProductScalePic())) {
			ImageLoader.getInstance().displayImage(mData.get(position).getProductScalePic(), holder.goodsHead, options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.goodsHead, options);
		}
		final ImageView goodsHead = holder.goodsHead;

		// Opens the viewer at index 0 with the product's scaled and full picture strings, but only
		// when both are non-empty.
		holder.goodsHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cs != null && !TextUtils.isEmpty(cs.getProductScalePic())
						&& !TextUtils.isEmpty(cs.getProductPic())) {
					Intent2LookBigPic.toLookBigPic(activity, goodsHead, 0, cs.getProductScalePic(),
							cs.getProductPic());
				}
			}
		});

		// Only these two handlers check callBack for null before calling it.
		holder.share_to_others.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.shareToOthers(position);
				}
			}
		});

		holder.tip_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.TipOffShare(position);
				}
			}
		});

		// Tapping the from label starts a one-to-one chat with the poster, unless the poster is
		// the current user.
		holder.from.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!uid.equals(cs.getUserId())) {
					CustomNimUIKit.startP2PSession(activity, cs.getUserId(), cs.getNickname());
				}
			}
		});

		// Unlike the comment handlers, this reads the current user id fresh on each tap rather
		// than using the uid field.
		holder.head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserMessage.getInstance().GetId().equals(cs.getUserId())) {
					activity.startActivity(new Intent(activity, MyInformationsActivity.class));
				} else {
					Intent intent = new Intent(activity, OnesInformationActivity3.class);
					intent.putExtra("accid", cs.getUserId());
					activity.startActivity(intent);
				}
			}
		});

		// The VIP and identity badges are shown only for the exact value "1". Null and any other
		// value hide them.
		String isVip = cs.getIsVip();
		if ("1".equals(isVip)) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}

		if ("1".equals(cs.getIsIdcardAuth())) {
			holder.identify.setVisibility(View.VISIBLE);
		} else {
			holder.identify.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * size is the number of items just appended. New indices start at the number of positions
	 * already tracked. For example, with 10 tracked positions and size 5, entries 10 to 14 are set
	 * to false. Earlier rows need not have been bound.
	 */
	public void setNotifyDataChanged(int size) {
		int count = isLoading.size() + size;
		for (int i = isLoading.size(); i < count; i++) {
			isLoading.put(i, false);
		}
		// The flags must be added before notifying, because the refresh calls getView, which
		// expects an isLoading entry for each position.
		notifyDataSetChanged();
	}

	/**
	 * Holds the views of one inflated row. boundPosition is rewritten on every bind, and the
	 * pre-draw listener compares it with its own position to skip rows that were rebound before
	 * they were drawn.
	 */
	private class ViewHolder {
		HeadImageView head;
		TextView name;
		ImageView vip;
		ImageView identify;
		TextView time;
		TextView relationship;
		TextView from;
		TextView title;
		TextView idea;
		LinearLayout ideaLayout;
		HighLightTextView content;
		HighLightTextView content2;
		TextView expandOrCollapse;
		TextView times;
		TextView prise;
		TextView comment;
		TextView repost;
		ImageView share_to_others;
		ImageView tip_off;
		ImageView goodsHead;
		TextView goodsSource;
		TextView goodsName;
		TextView goodsDesc;
		TextView buy;
		NineGridTestLayout layout;
		LinearLayout productLayout;
		LinearLayout commentListLayout;
		View spitView;
		int boundPosition;
	}
}
