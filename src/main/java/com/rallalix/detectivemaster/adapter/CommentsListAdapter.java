/*
 * Shows a list of Comment objects as rows with the author's head image, name, send time, like
 * count and content, and lets the user like a comment from its row. Views are cached in a Holder
 * kept as the row's tag. A comment that replies to another is prefixed with the replied-to
 * author's name, which is looked up through CommentsManager by the replyTo id and then colored.
 * Pressing like sends the request through CommentsManager, updates the Comment in place and
 * redraws the list, so the row switches to the liked, disabled state.
 */
package com.rallalix.detectivemaster.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.entity.Comment;
import com.rallalix.detectivemaster.modules.comment.CommentsManager;
import com.rallalix.detectivemaster.util.FormatUtil;
import com.rallalix.detectivemaster.util.ImageLoaderUtil;
import com.rallalix.detectivemaster.view.CustomImageTextButtonVertical;

import java.util.List;

public class CommentsListAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> commentArrayList;

    /**
     * The list is held by reference, so changes made to it appear after the next
     * notifyDataSetChanged.
     */
    public CommentsListAdapter(Context context, List<Comment> commentArrayList) {
        this.context = context;
        this.commentArrayList = commentArrayList;
    }

    /**
     * Swaps the backing list but does not redraw by itself.
     */
    public void setCommentArrayList(List<Comment> commentArrayList) {
        this.commentArrayList = commentArrayList;
    }
    
    @Override
    public int getCount() {
        return commentArrayList.size();
    }

    @Override
    public Comment getItem(int position) {
        return commentArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Comment comment = getItem(position);

        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, null);

            holder.spanLayout = convertView.findViewById(R.id.list_item_comment_span_layout);
            holder.imageHead = (ImageView) convertView.findViewById(R.id.list_item_comment_image_head);
            holder.userName = (TextView) convertView.findViewById(R.id.list_item_comment_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.list_item_comment_icon);
            holder.sendTime = (TextView) convertView.findViewById(R.id.list_item_comment_send_time);
            holder.like = (CustomImageTextButtonVertical) convertView.findViewById(R.id.list_item_comment_like);
            holder.content = (TextView) convertView.findViewById(R.id.list_item_comment_content);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Each property below is set in both branches, so a recycled row carries nothing over from
        // the comment it showed before.
        if (comment.isHot()) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        String headimgUrl = comment.getHeadImageUrl();
        if (!TextUtils.isEmpty(headimgUrl)) {
            holder.imageHead.setVisibility(View.VISIBLE);
            // Head images use the display options from ImageLoaderUtil's no-displayer variant.
            ImageLoader.getInstance().displayImage(headimgUrl, holder.imageHead, ImageLoaderUtil.getImageOptionsNoDisplayer());
        } else {
            holder.imageHead.setVisibility(View.GONE);
        }
 
        // A liked comment shows the filled icon and a disabled button, so it can be liked only
        // once from this list.
        if (comment.isLike()) {
            holder.like.setButtonImageResource(R.drawable.zan);
            holder.like.setEnabled(false);
        } else {
            holder.like.setButtonImageResource(R.drawable.zan_u);
            holder.like.setEnabled(true);
        }
        
        holder.userName.setText(comment.getUserName());
        holder.sendTime.setText(comment.getSendTime());
        holder.like.setButtonTitle(FormatUtil.numberToFormatStr(comment.getLikeCount()));
        
        // For a reply, the content becomes the three-character prefix, the replied-to name, a
        // separator and the text. The colored span starts at index 3, just after the prefix, and
        // runs for the length of the name. For a four-character name it covers indices 3 through
        // 6, with the end at 7 exclusive.
        if (comment.getReplyTo() != null) {
            Comment replyToComment = CommentsManager.getInstance().findCommentById(comment.getReplyTo());
            String replyName = replyToComment.getUserName();
            StringBuilder sb = new StringBuilder();
            sb.append("回复 ").append(replyName).append(" : ").append(comment.getContent());
            SpannableString ss = new SpannableString(sb.toString());
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.case_title)), 3, 3 + replyName.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.content.setText(ss);
            
        } else {
            holder.content.setText(comment.getContent());
        }

        // A new listener is attached on every call, so a recycled row's button acts on the comment
        // it now shows and not on an earlier one.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the request, the comment is marked liked and its count is raised by one
                // locally. notifyDataSetChanged then redraws the row, which now takes the filled,
                // disabled branch above.
                CommentsManager.getInstance().requestCommentOperation(comment.getId(), CommentsManager.OPERATION_TYPE_COMMENT, true);
                comment.setLike(true);
                comment.setLikeCount(comment.getLikeCount() + 1);
                CommentsListAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class Holder {
        public View spanLayout;
        public ImageView imageHead;
        public TextView userName;
        public ImageView icon;
        public TextView sendTime;
        public CustomImageTextButtonVertical like;
        public TextView content;
    }
}
