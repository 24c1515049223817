/*
 * Binds each CircleShare post to a recycled list row, filling in the poster header, relationship
 * and agent labels, title, share feeling, collapsible content, counters, red-packet share icon,
 * product card, image grid, video frame, and inline lists of likers, sharers and comments. getView
 * fills the row through a ViewHolder and sets click handlers. Some handlers open profile, video,
 * image-viewer or detail activities directly; others pass the post position, and for comments the
 * comment index, to the host's CircleShareCallBack. On a position's first bind, the code measures
 * after layout whether its content needs collapsing to three lines, and keeps the result in
 * mTextStateList so that scrolling back restores the collapsed or expanded state. isLoading must
 * hold an entry for every position before getView binds it: the constructor seeds the initial
 * items, and setNotifyDataChanged seeds any that are appended to the shared list.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.Circle.Activity.CircleContentActivity2;
import com.weltano.moment.Main.Circle.Activity.PlayVideoActivity;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.Session.Custom.Util.CustomNimUIKit;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleShareAdapter3 extends BaseAdapter
{
	/**
	 * Used as the Context for inflating, for resources, for the clipboard service and for starting
	 * every activity these rows open.
	 */
	private Activity activity;
	/**
	 * Replaced in the constructor by the caller's list, so the adapter and the caller share one
	 * list object.
	 */
	private List<CircleShare> mData = new ArrayList<CircleShare>();
	/**
	 * Receives the post-level and comment-level actions. Only the share and tip-off handlers check
	 * it for null; the rest call it directly.
	 */
	private CircleShareCallBack callBack;

	/**
	 * Captured once at construction, then compared with user ids in the click handlers to choose
	 * between the own-profile screen and another user's profile.
	 */
	private String uid;

	/**
	 * One field reused by every getView call and reassigned at the start of each bind, so a
	 * listener that needs this particular row's holder must capture a local copy, as the pre-draw
	 * listener does.
	 */
	private ViewHolder holder;

	/**
	 * 最大展示行数
	 */
	private final int MAX_LINE_COUNT = 3;
	/**
	 * 未知状态(全文和收起都没有)
	 */
	private final int STATE_UNKNOWN = -1;
	/**
	 * 不需要全文和收起
	 */
	private final int STATE_NOT_OVERFLOW = 1;
	/**
	 * 收起(文本处于收起状态,点击后全文)
	 */
	private final int STATE_COLLAPSED = 2;


	/**
	 * 全文(文本处于展开状态,点击后收起)
	 */
	private final int STATE_EXPANDED = 3;

	/**
	 * True once a position has been bound at least once. After that, its stored text state is
	 * reused instead of being reset to STATE_UNKNOWN. getView unboxes the value, so a missing key
	 * makes it throw.
	 */
	private Map<Integer, Boolean> isLoading = new HashMap<Integer, Boolean>(); // 标识是否在加载

	/**
	 * Maps each position to one of the STATE_ constants, and outlives the row views, which is how
	 * the collapse state survives recycling.
	 */
	private SparseArray<Integer> mTextStateList = new SparseArray<Integer>();


	/**
	 * Maps each position to the view objects of the row that most recently bound it. With
	 * recycling, several positions can point at the same views, so a listener looking up by
	 * position gets whatever row last showed that position.
	 */
	private Map<Integer, HighLightTextView> spanTv= new HashMap<Integer, HighLightTextView>();
	/**
	 * spanTv2 holds the always-full copy of the content, shown instead of spanTv when the text is
	 * expanded or short enough not to overflow.
	 */
	private Map<Integer, HighLightTextView> spanTv2= new HashMap<Integer, HighLightTextView>();
	/**
	 * The full-text or collapse toggle for each position, looked up by its click handler through
	 * the same position key.
	 */
	private Map<Integer, TextView> exOrCoTv= new HashMap<Integer, TextView>();

	public CircleShareAdapter3(Activity activity, List<CircleShare> data, CircleShareCallBack callBack)
	{
		this.activity = activity;
		// Kept by reference. Items appended to it later need setNotifyDataChanged so that their
		// positions get isLoading entries.
		this.mData = data;
		this.callBack = callBack;

		uid = UserMessage.getInstance().GetId();

		mTextStateList.clear();

		spanTv.clear();
		spanTv2.clear();
		exOrCoTv.clear();
		isLoading.clear();
		// Seeds isLoading with false for positions 0 to data.size()-1, so a list of 4 posts gets
		// keys 0 to 3.
		for (int i = 0; i < data.size(); i++)
		{
			isLoading.put(i, false);
		}
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Final because the many anonymous listeners below capture it. Each handler therefore acts
		// on the post bound at that moment, until the row is rebound.
		final CircleShare cs = mData.get(position);
		if(convertView == null)
		{
			// Runs only when the ListView has no recycled row to offer. All the findViewById
			// lookups happen here once, and setTag keeps the holder with the view for later reuse.
			convertView = View.inflate(activity, R.layout.item_circle_share_list3, null);
			holder = new ViewHolder();
			holder.head = (CircleImageView)convertView.findViewById(R.id.circle_share_head);
			holder.name = (TextView)convertView.findViewById(R.id.circle_share_name);
			holder.vip = (ImageView)convertView.findViewById(R.id.circle_share_vip);
			holder.identify = (ImageView)convertView.findViewById(R.id.circle_share_real_name);
			holder.time = (TextView)convertView.findViewById(R.id.circle_share_time);
			holder.relationship = (TextView)convertView.findViewById(R.id.circle_share_relationship);
			holder.from = (TextView)convertView.findViewById(R.id.circle_share_from);
			holder.title = (TextView)convertView.findViewById(R.id.circle_share_title);
			holder.idea = (TextView)convertView.findViewById(R.id.circle_share_idea);
			holder.ideaLayout = (LinearLayout)convertView.findViewById(R.id.circle_share_idea_layout);
			holder.content = (HighLightTextView)convertView.findViewById(R.id.circle_share_content);
			holder.content2 = (HighLightTextView)convertView.findViewById(R.id.circle_share_content2);
			holder.times = (TextView)convertView.findViewById(R.id.circle_share_see_times);
			holder.prise = (TextView)convertView.findViewById(R.id.circle_share_prise);
			holder.comment = (TextView)convertView.findViewById(R.id.circle_share_comment);
			holder.repost = (TextView)convertView.findViewById(R.id.circle_share_repost);
			holder.share_to_others = (ImageView)convertView.findViewById(R.id.share_to_others);
			holder.tip_off = (ImageView)convertView.findViewById(R.id.circle_share_tip_off);
			holder.to_see_content = (TextView)convertView.findViewById(R.id.circle_share_to_see_content);
			holder.goodsHead = (ImageView)convertView.findViewById(R.id.circle_share_goods_img);
			holder.goodsSource = (TextView)convertView.findViewById(R.id.circle_share_goods_source);
			holder.goodsName = (TextView)convertView.findViewById(R.id.circle_share_goods_name);
			holder.goodsDesc = (TextView)convertView.findViewById(R.id.circle_share_goods_desc);
			holder.layout = (NineGridTestLayout)convertView.findViewById(R.id.circle_share_nine_grid_layout);
			holder.videoLayout = (LinearLayout)convertView.findViewById(R.id.circle_share_video_frame_layout);
			holder.videoFrameImg = (ImageView)convertView.findViewById(R.id.circle_share_video_frame_image);
			holder.productLayout = (LinearLayout)convertView.findViewById(R.id.circle_share_product_layout);
			holder.buy = (TextView)convertView.findViewById(R.id.circle_share_product_to_buy);
			holder.priseListScrollView = (HorizontalScrollView)convertView.findViewById(R.id.circle_share_prise_scroll_view);
			holder.shareListScrollView = (HorizontalScrollView)convertView.findViewById(R.id.circle_share_share_scroll_view);
			holder.priseListLayout = (LinearLayout)convertView.findViewById(R.id.circle_share_prise_list);
			holder.shareListLayout = (LinearLayout)convertView.findViewById(R.id.circle_share_share_list);
			holder.commentListLayout = (LinearLayout)convertView.findViewById(R.id.circle_share_comment_list);

			holder.spitView = convertView.findViewById(R.id.comment_spit_view);
			holder.expandOrCollapse = (TextView)convertView.findViewById(R.id.tv_expand_or_collapse);


			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		// Both scroll-view touch listeners are set again on every bind. Returning true consumes
		// each touch event the listener receives.
		holder.shareListScrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 返回true来屏蔽onTouch向父View传达
				return true;
			}
		});
		holder.priseListScrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 返回true来屏蔽onTouch向父View传达
				return true;
			}
		});

		// Any exception while building the liker row hides the whole liker strip instead of
		// breaking the entire list row.
		try
		{
			List<UserBean> priseList = cs.getPriseList();
			if(priseList != null && !priseList.isEmpty())
			{
				holder.priseListScrollView.setVisibility(View.VISIBLE);
				// A recycled row still holds the previous post's name views, so they are cleared
				// before the new ones are added.
				holder.priseListLayout.removeAllViews();
				for(int i = 0; i < priseList.size(); i++)
				{
					final UserBean user = priseList.get(i);
					View view = View.inflate(activity, R.layout.item_circle_prise_list, null);
					TextView priseName = (TextView)view.findViewById(R.id.prise_name);
					ImageView priseImg = (ImageView)view.findViewById(R.id.prise_name_img);
					priseImg.setImageDrawable(activity.getResources().getDrawable(R.mipmap.prise_name));
					// Only the first entry shows the like icon, so the strip reads as one icon
					// followed by names.
					if(i == 0)
					{
						priseImg.setVisibility(View.VISIBLE);
					}
					else
					{
						priseImg.setVisibility(View.GONE);
					}
					// Names are joined with a separator appended to every entry except the last. A
					// missing nickname is replaced by a placeholder name. For example, three
					// likers give "A、", "B、", "C".
					if(TextUtils.isEmpty(user.getNickname()))
					{
						if(i == priseList.size() - 1)
						{
							priseName.setText("不知道是谁");
						}
						else
						{
							priseName.setText("不知道是谁、");
						}
					}
					else
					{
						if(i == priseList.size() - 1)
						{
							priseName.setText("" + user.getNickname());
						}
						else
						{
							priseName.setText(user.getNickname() + "、");
						}
					}
					priseName.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// A user with an empty uid is not clickable. Otherwise, the current
							// user goes to their own profile and anyone else goes to
							// OnesInformationActivity3 with the uid as accid.
							if(!TextUtils.isEmpty(user.getUid()))
							{
								if(uid.equals(user.getUid()))
								{
									Intent intent = new Intent(activity, MyInformationsActivity.class);
									activity.startActivity(intent);
								}
								else
								{
									Intent intent = new Intent(activity, OnesInformationActivity3.class);
									intent.putExtra("accid", user.getUid());
									activity.startActivity(intent);
								}
							}
						}
					});
					holder.priseListLayout.addView(view);
				}
			}
			else
			{
				holder.priseListScrollView.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			holder.priseListScrollView.setVisibility(View.GONE);
		}

		// Builds the sharer strip the same way as the liker strip, but with the share icon and an
		// optional amount.
		try
		{
			List<UserBean> shareList = cs.getShareList();
			if(shareList != null && !shareList.isEmpty())
			{
				holder.shareListScrollView.setVisibility(View.VISIBLE);
				holder.shareListLayout.removeAllViews();
				for(int i = 0; i < shareList.size(); i++)
				{
					final UserBean user = shareList.get(i);
					View view = View.inflate(activity, R.layout.item_circle_prise_list, null);
					TextView shareName = (TextView)view.findViewById(R.id.prise_name);
					ImageView shareImg = (ImageView)view.findViewById(R.id.prise_name_img);
					shareImg.setImageDrawable(activity.getResources().getDrawable(R.mipmap.share_to_other_name));
					if(i == 0)
					{
						shareImg.setVisibility(View.VISIBLE);
					}
					else
					{
						shareImg.setVisibility(View.GONE);
					}
					if(TextUtils.isEmpty(user.getNickname()))
					{
						if(i == shareList.size() - 1)
						{
							// The amount is shown only when it is non-empty and parses as a
							// positive number: "2.5" gives "name（2.5元）", while "0" gives just the
							// name. A non-numeric amount throws in parseDouble, and the catch
							// below then hides the whole sharer strip.
							if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0)
							{
								shareName.setText("不知道是谁（" + user.getAmount() + "元）");
							}
							else
							{
								shareName.setText("不知道是谁");
							}
						}
						else
						{
							if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0)
							{
								shareName.setText("不知道是谁（" + user.getAmount() + "元）、");
							}
							else
							{
								shareName.setText("不知道是谁、");
							}

						}
					}
					else
					{
						if(i == shareList.size() - 1)
						{
							if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0)
							{
								shareName.setText(user.getNickname() + "（" + user.getAmount() + "元）");
							}
							else
							{
								shareName.setText(user.getNickname());
							}
						}
						else
						{
							if(!TextUtils.isEmpty(user.getAmount()) && Double.parseDouble(user.getAmount()) > 0)
							{
								shareName.setText(user.getNickname() + "（" + user.getAmount() + "元）、");
							}
							else
							{
								shareName.setText(user.getNickname() + "、");
							}
						}
					}
					shareName.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(!TextUtils.isEmpty(user.getUid()))
							{
								if(uid.equals(user.getUid()))
								{
									Intent intent = new Intent(activity, MyInformationsActivity.class);
									activity.startActivity(intent);
								}
								else
								{
									Intent intent = new Intent(activity, OnesInformationActivity3.class);
									intent.putExtra("accid", user.getUid());
									activity.startActivity(intent);
								}
							}
						}
					});
					holder.shareListLayout.addView(view);
				}
			}
			else
			{
				holder.shareListScrollView.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			holder.shareListScrollView.setVisibility(View.GONE);
		}


		try
		{
			// Each comment becomes an inflated item_circle_comment view appended under the post.
			// The layout is cleared first because this row may be recycled.
			final List<MomentList> array = cs.getList();
			if(array != null && !array.isEmpty())
			{
				holder.commentListLayout.setVisibility(View.VISIBLE);
				holder.commentListLayout.removeAllViews();
				for(int i = 0; i < array.size(); i++)
				{
					final MomentList m = array.get(i);
					View view = View.inflate(activity, R.layout.item_circle_comment, null);
					TextView commentName = (TextView)view.findViewById(R.id.item_comment_name);
					TextView commentName2 = (TextView)view.findViewById(R.id.item_comment_name2);
					LinearLayout layout = (LinearLayout)view.findViewById(R.id.item_comment_layout);
					HighLightTextView commentContent = (HighLightTextView)view.findViewById(R.id.item_comment_content);
					// An empty comment body is shown as a placeholder text instead of blank.
					if(TextUtils.isEmpty(m.getComment()))
					{
						commentContent.setText("无");
					}
					else
					{
						commentContent.setText(m.getComment());
					}
					// A reply shows two name views: commentName holds the replied-to user's
					// nickname and commentName2 the commenter's nickname with a colon. A plain
					// comment uses only commentName, holding the commenter's nickname with a
					// colon, and hides the second layout.
					if(m.isReplyed())
					{
						layout.setVisibility(View.VISIBLE);
						if(TextUtils.isEmpty(m.getReplyedNickName()))
						{
							commentName.setText("不知道是谁");
						}
						else
						{
							commentName.setText("" + m.getReplyedNickName());
						}
						if(TextUtils.isEmpty(m.getCommentNickName()))
						{
							commentName2.setText("不知道是谁:");
						}
						else
						{
							commentName2.setText("" + m.getCommentNickName() + ":");
						}
					}
					else
					{
						layout.setVisibility(View.GONE);
						if(TextUtils.isEmpty(m.getCommentNickName()))
						{
							commentName.setText("不知道是谁:");
						}
						else
						{
							commentName.setText("" + m.getCommentNickName() + ":");
						}
					}
					commentName.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Opens the profile of whichever user commentName shows: the
							// replied-to user for replies, or the commenter otherwise.
							if(m.isReplyed())
							{
								if(uid.equals(m.getReplyedUserId()))
								{
									Intent intent = new Intent(activity, MyInformationsActivity.class);
									activity.startActivity(intent);
								}
								else
								{
									Intent intent = new Intent(activity, OnesInformationActivity3.class);
									intent.putExtra("accid", m.getReplyedUserId());
									activity.startActivity(intent);
								}
							}
							else
							{
								if(uid.equals(m.getCommentUserId()))
								{
									Intent intent = new Intent(activity, MyInformationsActivity.class);
									activity.startActivity(intent);
								}
								else
								{
									Intent intent = new Intent(activity, OnesInformationActivity3.class);
									intent.putExtra("accid", m.getCommentUserId());
									activity.startActivity(intent);
								}
							}
						}
					});
					commentName2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(uid.equals(m.getCommentUserId()))
							{
								Intent intent = new Intent(activity, MyInformationsActivity.class);
								activity.startActivity(intent);
							}
							else
							{
								Intent intent = new Intent(activity, OnesInformationActivity3.class);
								intent.putExtra("accid", m.getCommentUserId());
								activity.startActivity(intent);
							}
						}
					});
					// A long press copies the raw comment text, not the displayed placeholder, to
					// the clipboard and reports it with a message.
					commentContent.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View v)
						{
							ClipboardManager copy = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
							copy.setText(m.getComment());
							WarnMessage.ShowMessage(activity, "已复制到粘贴板");
							return true;
						}
					});
					// Copies the loop index into a final local because the click handler below
					// must capture it.
					final int finalI = i;
					commentContent.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// When the user whose id is checked here is the current user, tapping
							// the comment offers deletion through the callback, with the comment
							// id, the post position and the comment index. Any other tap asks to
							// reply. Plain comments check the commenter's id; replies check the
							// replied-to user's id.
							if(!m.isReplyed())
							{
								if(uid.equals(m.getCommentUserId()))
								{
									callBack.delete(m.getCid(), position, finalI);
								}
								else
								{
									callBack.reply(position, finalI, m);
								}
							}
							else
							{
								if(uid.equals(m.getReplyedUserId()))
								{
									callBack.delete(m.getCid(), position, finalI);
								}
								else
								{
									callBack.reply(position, finalI, m);
								}
							}
						}
					});
					commentContent.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener()
					{
						@Override
						public void onAtClick(String paramString)
						{
						}

						@Override
						public void onUrlClick(String paramString)
						{
							// A non-empty URL is opened with an ACTION_VIEW intent. At-mention and
							// topic clicks do nothing.
							if(!TextUtils.isEmpty(paramString))
							{
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");

								Uri content_url = Uri.parse(paramString);
								intent.setData(content_url);

								activity.startActivity(intent);
							}
						}

						@Override
						public void onTopicClick(String paramString)
						{
						}
					});
					holder.commentListLayout.addView(view);
				}
			}
			else
			{
				holder.commentListLayout.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			holder.commentListLayout.setVisibility(View.GONE);
		}

		if(TextUtils.isEmpty(cs.getNickname()))
		{
			holder.name.setText("不知道是谁");
		}
		else
		{
			holder.name.setText(cs.getNickname());
		}
		// Built on every bind. It caches in memory and on disk and uses avatar_def for loading,
		// empty URI and failure. The product image further down reuses it.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(activity.getResources().getDrawable(R.mipmap.avatar_def)).showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.avatar_def)).showImageOnFail(activity.getResources().getDrawable(R.mipmap.avatar_def)).build();
		ImageLoader.getInstance().displayImage(cs.getAvater(), holder.head, options);
		// The agent label is visible only when proxy is "1". Tapping it starts a P2P chat with the
		// poster, unless the poster is the current user.
		if(TextUtils.isEmpty(cs.getProxy()))
		{
			holder.from.setText("未知");
			holder.from.setVisibility(View.GONE);
		}
		else
		{
			if("1".equals(cs.getProxy()))
			{
				holder.from.setText("招募代理中");
				holder.from.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.from.setText("不招募代理");
				holder.from.setVisibility(View.GONE);
			}
		}
		// Of the relation values, only "-1" leaves the label visible. "1" labels the poster as
		// self or fan, "-2" sets a different text, and any other non-empty value asks the NIM
		// FriendService whether the poster is a friend. All of these, and the empty case, stay
		// hidden.
		if(TextUtils.isEmpty(cs.getRelation()))
		{
			holder.relationship.setText("未知");
			holder.relationship.setVisibility(View.GONE);
		}
		else
		{
			if("1".equals(cs.getRelation()))
			{
				// Reads the current id from UserMessage afresh instead of using the uid captured
				// at construction.
				if(UserMessage.getInstance().GetId().equals(cs.getUserId()))
				{
					holder.relationship.setText("我");
					holder.relationship.setVisibility(View.GONE);
				}
				else
				{
					holder.relationship.setText("粉丝");
					holder.relationship.setVisibility(View.GONE);
				}
			}
			else if("-2".equals(cs.getRelation()))
			{
				holder.relationship.setText("推荐人的推荐人");
				holder.relationship.setVisibility(View.GONE);
			}
			else if("-1".equals(cs.getRelation()))
			{
				holder.relationship.setText("推荐人");
				holder.relationship.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.relationship.setVisibility(View.GONE);
				if(NIMClient.getService(FriendService.class).isMyFriend(cs.getUserId()))
				{
					holder.relationship.setText("好友");
				}
				else
				{
					holder.relationship.setText("粉丝");
				}
			}
		}
		if(TextUtils.isEmpty(cs.getCreateDate()))
		{
			holder.time.setText("未知");
		}
		else
		{
			// createDate is passed as a string to TimeUtil.Millisecond2Date for display. When it
			// is empty, a placeholder is shown.
			holder.time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
		}
		if(TextUtils.isEmpty(cs.getTitle()))
		{
			holder.title.setText("未知");
			holder.title.setVisibility(View.GONE);
		}
		else
		{
			holder.title.setText(cs.getTitle());
			holder.title.setVisibility(View.VISIBLE);
		}
		// The whole share-feeling layout is hidden when there is no feeling text. The placeholder
		// set on the hidden view is never seen.
		if(TextUtils.isEmpty(cs.getShareFeeling()))
		{
			holder.ideaLayout.setVisibility(View.GONE);
			holder.idea.setText("暂无分享心得");
		}
		else
		{
			holder.ideaLayout.setVisibility(View.VISIBLE);
			holder.idea.setText(cs.getShareFeeling());
		}
		if(TextUtils.isEmpty(cs.getContent()))
		{
			holder.content.setVisibility(View.GONE);
			holder.content2.setVisibility(View.GONE);
		}

		// Registers this row's views under the position before any state logic runs, because the
		// code and listeners below find the views only through these maps.
		spanTv.put(position, holder.content);
		spanTv2.put(position, holder.content2);
		exOrCoTv.put(position, holder.expandOrCollapse);
		// Records which position this holder now shows. A pre-draw listener queued for an earlier
		// position compares against it to tell that the row was recycled before it ran.
		holder.boundPosition = position;
		// On the first bind of a position, the text state is reset to unknown so it gets measured.
		// On later binds, the state already stored for that position is kept.
		if(!isLoading.get(position))
		{
			mTextStateList.put(position, STATE_UNKNOWN);
		}
		else
		{
			mTextStateList.put(position, mTextStateList.get(position));
		}
		// From now on this position counts as seen, so a rebind keeps the state the measurement or
		// the toggle stored.
		isLoading.put(position, true);

		if(TextUtils.isEmpty(cs.getContent()))
		{
			spanTv.get(position).setText("未知", TextView.BufferType.SPANNABLE);
			spanTv2.get(position).setText("未知");
			spanTv.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setVisibility(View.GONE);
		}
		else
		{
			// spanTv is the copy that can be limited to MAX_LINE_COUNT lines; spanTv2 always shows
			// everything. Only one of them is made visible at a time.
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv.get(position).setVisibility(View.VISIBLE);
			spanTv2.get(position).setVisibility(View.GONE);
		}

		// The line count only exists after layout, so the decision is deferred to a pre-draw
		// callback on this view's tree.
		if(mTextStateList.get(position) == STATE_UNKNOWN)
		{
			final ViewHolder bound = holder;
			spanTv.get(position).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				@Override
				public boolean onPreDraw()
				{
					// Removed first so the measurement runs once per registration, even when it
					// returns early below.
					spanTv.get(position).getViewTreeObserver().removeOnPreDrawListener(this);
					// 该行已被复用到别的位置时不测量
					if(bound.boundPosition != position)
					{
						return true;
					}
					// For example, content that wraps to 5 lines is cut to 3, the toggle is shown
					// and the state becomes COLLAPSED. Content of 2 lines hides spanTv, shows the
					// full spanTv2, hides the toggle and stores NOT_OVERFLOW.
					if(spanTv.get(position).getLineCount() > MAX_LINE_COUNT)
					{
						spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
						spanTv.get(position).setVisibility(View.VISIBLE);
						spanTv2.get(position).setVisibility(View.GONE);
						exOrCoTv.get(position).setVisibility(View.VISIBLE);
						exOrCoTv.get(position).setText("全文");

						mTextStateList.put(position, STATE_COLLAPSED);
					}
					else
					{
						spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
						spanTv.get(position).setVisibility(View.GONE);
						spanTv2.get(position).setVisibility(View.VISIBLE);
						exOrCoTv.get(position).setVisibility(View.GONE);
						mTextStateList.put(position, STATE_NOT_OVERFLOW);
					}
					// Returning true lets this frame draw with the visibility just chosen.
					return true;
				}
			});
			// Removes any 3-line limit left over from a recycled collapsed row, so that
			// getLineCount in the callback reports the full line count.
			spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv2.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setText(cs.getContent());
		}
		else if(mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED)
		{
			exOrCoTv.get(position).setText("全文");
			exOrCoTv.get(position).setVisibility(View.VISIBLE);
			spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv.get(position).setVisibility(View.VISIBLE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv2.get(position).setVisibility(View.GONE);
		}
		else if(mTextStateList.get(position, STATE_UNKNOWN) == STATE_EXPANDED)
		{
			exOrCoTv.get(position).setText("收起");
			exOrCoTv.get(position).setVisibility(View.VISIBLE);
			spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv2.get(position).setVisibility(View.VISIBLE);
		}
		else if(mTextStateList.get(position) == STATE_NOT_OVERFLOW)
		{
			mTextStateList.put(position, STATE_NOT_OVERFLOW);
			exOrCoTv.get(position).setText("unknown");
			exOrCoTv.get(position).setVisibility(View.GONE);
			spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv2.get(position).setVisibility(View.VISIBLE);
		}
		else
		{
			mTextStateList.put(position, STATE_NOT_OVERFLOW);
			exOrCoTv.get(position).setText("unknown");
			exOrCoTv.get(position).setVisibility(View.GONE);
			spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
			spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
			spanTv.get(position).setVisibility(View.GONE);
			spanTv2.get(position).setText(cs.getContent());
			spanTv2.get(position).setVisibility(View.VISIBLE);
		}


		// The toggle flips between COLLAPSED and EXPANDED and redraws both copies to match. In any
		// other state it stores NOT_OVERFLOW, shows the full text and hides itself.
		exOrCoTv.get(position).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mTextStateList.get(position, STATE_UNKNOWN) == STATE_COLLAPSED)
				{
					mTextStateList.put(position, STATE_EXPANDED);

					exOrCoTv.get(position).setText("收起");
					exOrCoTv.get(position).setVisibility(View.VISIBLE);
					spanTv.get(position).setMaxLines(Integer.MAX_VALUE);
					spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
					spanTv.get(position).setVisibility(View.GONE);
					spanTv2.get(position).setText(cs.getContent());
					spanTv2.get(position).setVisibility(View.VISIBLE);
				}
				else if(mTextStateList.get(position, STATE_UNKNOWN) == STATE_EXPANDED)
				{
					mTextStateList.put(position, STATE_COLLAPSED);

					exOrCoTv.get(position).setText("全文");
					exOrCoTv.get(position).setVisibility(View.VISIBLE);
					spanTv.get(position).setMaxLines(MAX_LINE_COUNT);
					spanTv.get(position).setText(cs.getContent(), TextView.BufferType.SPANNABLE);
					spanTv.get(position).setVisibility(View.VISIBLE);
					spanTv2.get(position).setText(cs.getContent());
					spanTv2.get(position).setVisibility(View.GONE);
				}
				else
				{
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

		// Both content copies copy the raw content on a long press, whichever of them is visible.
		spanTv.get(position).setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				ClipboardManager copy = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(cs.getContent());
				WarnMessage.ShowMessage(activity, "已复制到粘贴板");
				return true;
			}
		});
		spanTv2.get(position).setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				ClipboardManager copy = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(cs.getContent());
				WarnMessage.ShowMessage(activity, "已复制到粘贴板");
				return true;
			}
		});

		// Both copies open URLs with ACTION_VIEW. At-mention and topic clicks are ignored.
		spanTv.get(position).setOnLinkClickListener(new HighLightTextView.OnLinkClickListener()
		{
			@Override
			public void onAtClick(String paramString)
			{
			}

			@Override
			public void onUrlClick(String paramString)
			{
				if(!TextUtils.isEmpty(paramString))
				{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");

					Uri content_url = Uri.parse(paramString);
					intent.setData(content_url);

					activity.startActivity(intent);
				}
			}

			@Override
			public void onTopicClick(String paramString)
			{
			}
		});
		spanTv2.get(position).setOnLinkClickListener(new HighLightTextView.OnLinkClickListener()
		{
			@Override
			public void onAtClick(String paramString)
			{

			}

			@Override
			public void onUrlClick(String paramString)
			{
				if(!TextUtils.isEmpty(paramString))
				{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");

					Uri content_url = Uri.parse(paramString);
					intent.setData(content_url);

					activity.startActivity(intent);
				}
			}

			@Override
			public void onTopicClick(String paramString)
			{

			}
		});

		// Each counter is shown after a leading space, with 0 when the server value is empty.
		if(TextUtils.isEmpty(cs.getViewNum()))
		{
			holder.times.setText(" 0");
		}
		else
		{
			holder.times.setText(" " + cs.getViewNum());
		}
		if(TextUtils.isEmpty(cs.getLikeNum()))
		{
			holder.prise.setText(" 0");
		}
		else
		{
			holder.prise.setText(" " + cs.getLikeNum());
		}
		// The like icon is blue only when liked is "1" and gray otherwise. setBounds is needed
		// because setCompoundDrawables draws the drawable using its own bounds, and without them
		// the icon has no size.
		if(TextUtils.isEmpty(cs.getLiked()))
		{
			holder.prise.setClickable(true);
			Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.gray_prise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
		}
		else
		{
			if("1".equals(cs.getLiked()))
			{
				holder.prise.setClickable(false);
				Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.blue_prise);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
			}
			else
			{
				holder.prise.setClickable(true);
				Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.gray_prise);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				holder.prise.setCompoundDrawables(leftDrawable, null, null, null);
			}
		}

		// Posts that are not red-packet posts use the plain share icon. A red-packet post shows
		// can_get_red_envelope only when isEnd is non-empty and not "1" and shared is not "1". An
		// empty or "1" isEnd, or a shared value of "1", shows red_envelpope.
		if(TextUtils.isEmpty(cs.getIsRedPacketMoment()))
		{
			holder.share_to_others.setImageDrawable(activity.getResources().getDrawable(R.mipmap.share_to_others));
		}
		else
		{
			if("1".equals(cs.getIsRedPacketMoment()))
			{
				if(!TextUtils.isEmpty(cs.getIsEnd()) && !"1".equals(cs.getIsEnd()))
				{
					if("1".equals(cs.getShared()))
					{
						holder.share_to_others.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope));
					}
					else
					{
						if(!"1".equals(cs.getIsEnd()) && !"1".equals(cs.getShared()))
						{
							holder.share_to_others.setImageDrawable(activity.getResources().getDrawable(R.mipmap.can_get_red_envelope));
						}
						else
						{
							holder.share_to_others.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope));
						}
					}
				}
				else
				{
					holder.share_to_others.setImageDrawable(activity.getResources().getDrawable(R.mipmap.red_envelpope));
				}
			}
			else
			{
				holder.share_to_others.setImageDrawable(activity.getResources().getDrawable(R.mipmap.share_to_others));
			}
		}

		if(TextUtils.isEmpty(cs.getCommentNum()))
		{
			holder.comment.setText(" 0");
		}
		else
		{
			holder.comment.setText(" " + cs.getCommentNum());
		}
		if(TextUtils.isEmpty(cs.getRepostNum()))
		{
			holder.repost.setText(" 0");
		}
		else
		{
			holder.repost.setText(" " + cs.getRepostNum());
		}
		if(TextUtils.isEmpty(cs.getProductSource()))
		{
			holder.goodsSource.setText("未知");
		}
		else
		{
			holder.goodsSource.setText(cs.getProductSource());
		}
		if(TextUtils.isEmpty(cs.getProductName()))
		{
			holder.goodsName.setText("未知");
		}
		else
		{
			holder.goodsName.setText(cs.getProductName());
		}
		if(TextUtils.isEmpty(cs.getProductDesc()))
		{
			holder.goodsDesc.setText("未知");
		}
		else
		{
			holder.goodsDesc.setText(cs.getProductDesc());
		}
		// The product card appears only when there is a product URL. Source, name and description
		// fall back to placeholder text.
		if(TextUtils.isEmpty(cs.getProductUrl()))
		{
			holder.productLayout.setVisibility(View.GONE);
		}
		else
		{
			holder.productLayout.setVisibility(View.VISIBLE);
		}
		holder.buy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!TextUtils.isEmpty(cs.getProductUrl()))
				{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");

					Uri content_url;
					if(cs.getProductUrl().startsWith("http"))
					{
						content_url = Uri.parse(cs.getProductUrl());
					}
					else
					{
						content_url = Uri.parse("http://" + cs.getProductUrl());
					}
					intent.setData(content_url);

					activity.startActivity(intent);
				}
			}
		});
		holder.layout.setIsShowAll(false); // 控制是否显示所有图片
		// scalePic holds image URLs separated by ";": "a;b;c" gives three grid entries.
		// String.split drops trailing empty pieces, so "a;b;" gives two.
		if(TextUtils.isEmpty(cs.getScalePic()))
		{
			holder.layout.setVisibility(View.GONE);
		}
		else
		{
			holder.layout.setVisibility(View.VISIBLE);
			List<String> list = new ArrayList<String>();
			String[] arr = cs.getScalePic().split("\\;");
			for(int i = 0; i < arr.length; i++)
			{
				list.add(arr[i]);
			}
			holder.layout.setUrlList(list);
		}
		// The video block appears only with a frame image, which loads with the loading
		// placeholder for every state.
		if(TextUtils.isEmpty(cs.getVideoFrame()))
		{
			holder.videoLayout.setVisibility(View.GONE);
		}
		else
		{
			holder.videoLayout.setVisibility(View.VISIBLE);
			DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(activity.getResources().getDrawable(R.mipmap.loading)).showImageForEmptyUri(activity.getResources().getDrawable(R.mipmap.loading)).showImageOnFail(activity.getResources().getDrawable(R.mipmap.loading)).build();
			ImageLoader.getInstance().displayImage(cs.getVideoFrame(), holder.videoFrameImg, option);
		}
		holder.prise.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A post already liked, with liked "1", only gets a message. Otherwise the like
				// goes to the callback by position.
				if("1".equals(cs.getLiked()))
				{
					WarnMessage.ShowMessage(activity, "已经点过赞啦");
				}
				else
				{
					callBack.prise(position);
				}
			}
		});
		holder.comment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				callBack.comment(position);
			}
		});
		holder.repost.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only posts whose sourceMid is exactly "0" can be reposted. A null or any other
				// value shows a message instead.
				if(!"0".equals(cs.getSourceMid()))
				{
					WarnMessage.ShowMessage(activity, "此条分享不可被转发");
				}
				else
				{
					callBack.repost(position);
				}
			}
		});
		final NineGridTestLayout gridLayout = holder.layout;
		holder.layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener()
		{
			@Override
			public void OnItemClickListener(int pos)
			{
				if(cs != null)
				{
					// The big-picture viewer opens only when both the scaled and the full picture
					// strings are present. It receives the tapped index and the grid as the source
					// view.
					if(!TextUtils.isEmpty(cs.getPic()) && !TextUtils.isEmpty(cs.getScalePic()))
					{
						Intent2LookBigPic.toLookBigPic(activity, gridLayout, pos, cs.getScalePic(), cs.getPic());
					}
				}
			}
		});
		holder.videoLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Playback starts only when both the frame and the video URL are present.
				// Otherwise a message says the video cannot play.
				if(!TextUtils.isEmpty(cs.getVideoFrame()) && !TextUtils.isEmpty(cs.getVideo()))
				{
					Intent intent = new Intent(activity, PlayVideoActivity.class);
					intent.putExtra("video", cs.getVideo());
					intent.putExtra("videoFrame", cs.getVideoFrame());
					activity.startActivity(intent);
				}
				else
				{
					WarnMessage.ShowMessage(activity, "不能播放此视频");
				}
			}
		});

		// When there is no product picture, displayImage is still called with null, so that the
		// empty-URI placeholder replaces any picture a recycled row was showing.
		if(!TextUtils.isEmpty(mData.get(position).getProductScalePic()))
		{
			ImageLoader.getInstance().displayImage(mData.get(position).getProductScalePic(), holder.goodsHead, options);
		}
		else
		{
			ImageLoader.getInstance().displayImage(null, holder.goodsHead, options);
		}
		final ImageView goodsHead = holder.goodsHead;
		holder.goodsHead.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(cs != null)
				{
					// Only a single product image exists, so the viewer always opens at index 0.
					if(!TextUtils.isEmpty(cs.getProductScalePic()) && !TextUtils.isEmpty(cs.getProductPic()))
					{
						Intent2LookBigPic.toLookBigPic(activity, goodsHead, 0, cs.getProductScalePic(), cs.getProductPic());
					}
				}
			}
		});
		holder.share_to_others.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(callBack != null)
				{
					callBack.shareToOthers(position);
				}
			}
		});
		holder.tip_off.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(callBack != null)
				{
					callBack.TipOffShare(position);
				}
			}
		});
		holder.from.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!uid.equals(cs.getUserId()))
				{
					CustomNimUIKit.startP2PSession(activity, cs.getUserId(), cs.getNickname());
				}
			}
		});
		holder.head.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the avatar opens the current user's own profile screen or the poster's
				// profile with the poster id as accid.
				if(UserMessage.getInstance().GetId().equals(cs.getUserId()))
				{
					activity.startActivity(new Intent(activity, MyInformationsActivity.class));
				}
				else
				{
					Intent intent = new Intent(activity, OnesInformationActivity3.class);
					intent.putExtra("accid", cs.getUserId());
					activity.startActivity(intent);
				}
			}
		});
		// The VIP and identity badges show only for the exact value "1"; empty or any other value
		// hides them.
		String isVip = cs.getIsVip();
		if("1".equals(isVip))
		{
			holder.vip.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.vip.setVisibility(View.GONE);
		}
		if("1".equals(cs.getIsIdcardAuth()))
		{
			holder.identify.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.identify.setVisibility(View.GONE);
		}
		holder.to_see_content.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the post detail screen with the post's mid as circle_id.
				Intent intent = new Intent(activity, CircleContentActivity2.class);
				intent.putExtra("circle_id", cs.getMid());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Seeds isLoading for rows appended after construction; size is the number of new items.
	 * Counting starts at the number of rows already seeded, so with 10 rows and size 5,
	 * positions 10 to 14 get false. getView unboxes isLoading.get(position), so every position it
	 * binds needs an entry from here or from the constructor.
	 */
	public void setNotifyDataChanged(int size)
	{
		// Counting starts from the number of keys already in isLoading, which assumes the keys run
		// 0 to n-1 without gaps, as the constructor leaves them.
		int start = isLoading.size();
		int count = start + size;
		for (int i = start; i < count; i++)
		{
			isLoading.put(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views, found once when the row is inflated. boundPosition is the only field
	 * written on every bind.
	 */
	private class ViewHolder
	{
		CircleImageView head;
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
		TextView to_see_content;


		NineGridTestLayout layout;
		LinearLayout videoLayout;
		ImageView videoFrameImg;
		LinearLayout productLayout;
		ImageView goodsHead;
		TextView goodsSource;
		TextView goodsName;
		TextView goodsDesc;
		TextView buy;
		HorizontalScrollView priseListScrollView;
		HorizontalScrollView shareListScrollView;
		LinearLayout priseListLayout;
		LinearLayout shareListLayout;
		LinearLayout commentListLayout;
		View spitView;
		/**
		 * The adapter position this row last showed. It is read by the pre-draw measurement to
		 * detect recycling.
		 */
		int boundPosition;
	}

	/**
	 * Actions the hosting screen performs for the adapter. pos is the post's position in the list.
	 * In delete and reply, the second int is the comment's index within that post's comment list.
	 */
	public interface CircleShareCallBack
	{
		void prise(int pos);

		void comment(int pos);

		/**
		 * cid comes from the comment's getCid. The adapter calls this only when the checked
		 * comment user id equals the current user id.
		 */
		void delete(String cid, int pos, int position);

		/**
		 * Receives the tapped comment itself so the host can tell who is being replied to.
		 */
		void reply(int pos, int position, MomentList m);

		/**
		 * Called only for posts whose sourceMid is "0".
		 */
		void repost(int pos);

		void shareToOthers(int pos);

		void TipOffShare(int pos);
	}
}
