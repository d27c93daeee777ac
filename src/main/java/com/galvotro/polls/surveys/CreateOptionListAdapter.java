/*
 * Backs a list of editable option rows with a shared list of CreateAttachmentClass objects.
 * getView binds each row's title, numbered hint and an attachment icon chosen by filetype. A touch
 * on a title records that row in rowno, and the text watcher reports length changes only for that
 * row. Taps on the attachment icon go to the owner's getalert. Callbacks reach the owner only
 * after setOwner has been called; until then they are dropped.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Adapter for editable poll option rows. It stores typed text in the row's option and reports the
 * length to the owner.
 */
public class CreateOptionListAdapter extends BaseAdapter {
    AlertDialog.Builder builder;
    AlertDialog dialog;
    EditText title;
    ImageView [] attachment;
    private ArrayList<CreateAttachmentClass> optiondatalist;
    /**
     * Index of the title most recently touched; it starts at 0, so before any touch only row 0
     * counts as the active row.
     */
    private Integer rowno=0;
    private Uri picUri;
    private Uri mImageCaptureUri;
    Context mcontext;
    private static LayoutInflater inflater=null;
    SessionManager session;
   private AppCompatActivity activity;
    /**
     * Captured once in the constructor, so options added to the list later are not counted by
     * getCount until a new adapter is built.
     */
    private Integer listsize;
    String st="notadded";
    AlertDialogManager alert = new AlertDialogManager();
    private EditAdapterCallback owner;
    public interface EditAdapterCallback {

        void getalert(int pos);
        void optionTextWatcher(int value);
    }

    void setOwner(EditAdapterCallback owner){
        this.owner=owner;
    }
    CreateOptionListAdapter(Context context, ArrayList<CreateAttachmentClass> checklistdata  ) {
        this.optiondatalist  = checklistdata;
        listsize=optiondatalist.size();
        this.mcontext = context;
        this.inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session =new SessionManager(context);

    }

    public int getCount() {

        return listsize;
    }

    /**
     * Returns the position itself as an Integer, not the option object.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {

        return position;
    }




    public View getView(final int position, View convertView, ViewGroup parent) {


        // Listeners are attached only when a row view is first inflated. Recycled views keep them,
        // and the watcher and touch handler read the view's tag to find out which row they
        // currently show.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.option_listitem, null);
            EditText title = (EditText)convertView.findViewById(R.id.createpoll_optiontitle);
            title.addTextChangedListener(new GenericTextWatcher(convertView));
            title.setOnTouchListener( new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so the field still gets focus
                    // and cursor placement.
                    rowno = Integer.parseInt(v.getTag().toString());
                    return false;
                }
            });
        }

        EditText title = (EditText)convertView.findViewById(R.id.createpoll_optiontitle);
        // The tag must be set before setText, because setText fires afterTextChanged, which reads
        // the tag to know which option to write back and whether to report.
        title.setTag(position);
        // The hint is 1-based: position 2 shows "Enter option 3".
        title.setHint("Enter option "+(position+1));
        title.setText(optiondatalist.get(position).optiontitle);
        ImageView image = (ImageView)convertView.findViewById(R.id.createpoll_optionattach);
        // Types other than these five, including the default "none", leave the icon background
        // unchanged.
        if(optiondatalist.get(position).filetype.equals("image"))
        {
            image.setBackgroundResource(R.drawable.acamera);
        }
        else if (optiondatalist.get(position).filetype.equals("link"))
        {
            image.setBackgroundResource(R.drawable.link_icm);
        }
        else if (optiondatalist.get(position).filetype.equals("audio"))
        {
            image.setBackgroundResource(R.drawable.audio);
        }
        else if (optiondatalist.get(position).filetype.equals("video"))
        {
            image.setBackgroundResource(R.drawable.avideo);
        }
        else if (optiondatalist.get(position).filetype.equals("pdf"))
        {
            image.setBackgroundResource(R.drawable.apdf);
        }
        // The click handler reads this tag, so it gets the row the view shows now rather than the
        // one it was created for.
        image.setTag(position);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                if (owner != null){
                    owner.getalert(position);
                }
            }
        });
        return convertView;
    }
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
        iconToBeChanged.setImageResource(drawableResourceId);

    }

    private class GenericTextWatcher implements TextWatcher {
        EditText titleText;
        private GenericTextWatcher(View view) {
            titleText = (EditText) view.findViewById(R.id.createpoll_optiontitle);
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reads the row from the tag, so a recycled view updates the option it currently
            // shows.
            int  pos = Integer.parseInt(titleText.getTag().toString());
            String  text = titleText.getText().toString();
            // Kept in the option, so a recycled or rebound row shows what was typed.
            optiondatalist.get(pos).optiontitle = text;
            System.out.println("position: "+pos+", "+String.valueOf(rowno)+", text: "+text);
            Integer value = text.length();
            boolean status = true;
            // Only the row last touched reports. For example, with rowno 2, typing "Yes" in row 2
            // reports 3, but the setText done while rebinding row 4 reports nothing.
            status = pos == rowno;
            // An empty row 0 while rowno is still 0 is not reported, so clearing or binding an
            // empty first option sends no length of 0.
            if ((value==0 && (rowno==0))){
                status=false;
            }
            if (status&&owner != null){
               owner.optionTextWatcher(value);
            }
        }

    }


}
