/*
 * Lists users as rows with a profile picture and a name, and shows either an arrow or a check mark
 * depending on the mode held in SessionManager. Each getView call rereads that mode and reuses a
 * recycled row through a ViewHolder tag. It also stores the row position on the picture so the
 * picture's click listener can find the user later. Tapping a picture stores that user's id in the
 * session through setOtherid and then starts OtherProfileActivity.
 */
package com.galvotro.polls.surveys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomFriendList extends ArrayAdapter<RowItems> {
    Context context;
    Intent intent;
    /**
     * calledBy and pos are overwritten on every getView call and click, so they hold only the
     * latest values, not per-row state.
     */
    Integer calledBy = 0;
    Integer pos = 0;
    SessionManager session;

    public CustomFriendList(Context context, int resourceId,
                            List<RowItems> items) {
        super(context, resourceId, items);

        this.context = context;
        session = new SessionManager(context);
    }

    /* private view holder class */
    private class ViewHolder {
        ImageView profilepic;
        TextView name;
        ImageView arrowpic;
        ImageView check;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowItems rowItem = getItem(position);
        intent = ((Activity) context).getIntent();
        // Mode 0 shows the arrow and hides the check. Mode 1 hides the arrow and shows the check
        // only for items whose status is true. Any other value leaves both views as the recycled
        // row had them.
        calledBy = session.getCalledBy();
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.friend_listitem, null);
            holder = new ViewHolder();
            holder.profilepic = (ImageView) convertView.findViewById(R.id.profile_pic);
            holder.name = (TextView) convertView.findViewById(R.id.name_textview);
            holder.arrowpic = (ImageView) convertView.findViewById(R.id.arrow_image);
            holder.check = (ImageView) convertView.findViewById(R.id.check_user);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        WebServices.setImageFromURL(rowItem.getProfilePic(), holder.profilepic);
        holder.name.setText(rowItem.getUserName());
        if (calledBy == 0) {
            holder.arrowpic.setVisibility(View.VISIBLE);
            holder.check.setVisibility(View.INVISIBLE);
        } else
            if (calledBy == 1) {
                holder.arrowpic.setVisibility(View.INVISIBLE);
                RowItems rowItems = new RowItems();
                rowItems = getItem(position);
                if (rowItems.status.equals(true))
                    holder.check.setVisibility(View.VISIBLE);
                else
                    holder.check.setVisibility(View.INVISIBLE);
            }


        pos = position;

        // The position travels on the view's tag because a new listener is built on each bind.
        // Reading it back from v at click time gives the tapped row even after later binds have
        // overwritten pos.
        holder.profilepic.setTag(new Integer(pos));
        holder.profilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pos = (Integer) v.getTag();
                RowItems rowItems = new RowItems();
                rowItems = getItem(pos);

                String status;
                // getUserId must be a numeric string, since Integer.parseInt throws
                // NumberFormatException otherwise. The profile opens only when the session status
                // is "true" and the id is above 0; in every other case the tap does nothing.
                status = session.getStatus().toString();
                // Open the selected user's profile
                if (status.equals("true") && Integer.parseInt(rowItems.getUserId()) > 0) {
                    Intent viewprofile = new Intent(context, OtherProfileActivity.class);
                    // The id goes through the session instead of the intent, so setOtherid has to
                    // run before startActivity.
                    session.setOtherid(rowItems.getUserId());
                    context.startActivity(viewprofile);
                } else if (status.equals("true")) {

                }
            }
        });

        return convertView;
    }
}
