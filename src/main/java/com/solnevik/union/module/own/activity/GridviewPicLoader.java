/*
 * Shows the images of one bucket, chosen in ImagerLoader, as a grid and closes after the user taps
 * one. onCreate sets up the title, then initView finds the grid. initData then takes that bucket's
 * image list from ImagerLoader.imageBuckets by the index in the "mImgDir" extra and attaches the
 * adapter. A tap appends that image's path to the static selectedPaths, sets result code 1 and
 * finishes, so each visit adds at most one path. ImagerLoader answers that result by closing as
 * well.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.synono.library.glide.ImageGlideModule;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.entitys.ImageItem;

import java.util.LinkedList;
import java.util.List;

public class GridviewPicLoader extends BaseActivity{
    private GridView gridView;
    private PicGridAdapter picAdapter;
    private List<ImageItem> imageList;
    /**
     * Static, so the paths collected here stay readable from other classes after this activity is
     * gone. Each tap appends one entry, and duplicates are kept.
     */
    public static List<String> selectedPaths=new LinkedList<>();
    private  void initView(){
        gridView=(GridView)findViewById(R.id.id_gridView);
    }
    private void initData(){
        // Reads the bucket list ImagerLoader holds statically; it is nulled in
        // ImagerLoader.onDestroy, so without it this screen closes at once, and a missing
        // "mImgDir" extra throws on getExtras().
        if(ImagerLoader.imageBuckets==null){
            finish();
            return;
        }
        // The extra holds the list position ImagerLoader put in when its row was tapped, so both
        // screens must index the same bucket list.
        imageList=ImagerLoader.imageBuckets.get(getIntent().getExtras().getInt("mImgDir")).imageList;
        picAdapter=new PicGridAdapter();
        gridView.setAdapter(picAdapter);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridviewpicloader);
        showTitle(R.string.aq03_img_title, R.color.title_head, R.color.title_text_black);
        showBackIcon(R.drawable.btn_arrow_grey_left);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private class PicGridAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridItemHolder holder=null;
            if(convertView==null){
                // Rows are recycled. Only a fresh inflate builds a holder, and a reused view gets
                // its holder back from the tag.
                convertView= LayoutInflater.from(activity).inflate(R.layout.grid_item,null);
                holder=new GridItemHolder();
                holder.imageView=(ImageView)convertView.findViewById(R.id.id_item_image);
                holder.selectMark=convertView.findViewById(R.id.id_item_select);
                convertView.setTag(holder);
            }else{
                holder= (GridItemHolder) convertView.getTag();
            }

            // Final copy so the click listener can reach this row's holder.
            final GridItemHolder clickHolder=holder;
            ImageGlideModule.showImageBitmap(imageList.get(position).imagePath,clickHolder.imageView);
            clickHolder.imageView.setColorFilter(null);
            clickHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the cell and then closes at once, so only one image is picked per
                    // visit.
                    selectedPaths.add(imageList.get(position).imagePath);
                    clickHolder.selectMark.setVisibility(View.VISIBLE);
                    clickHolder.imageView.setColorFilter(Color.parseColor("#77000000"));
                    Intent intent = new Intent();
                    intent.putExtra("233", 233);
                    // Result code 1 with a non-null intent. ImagerLoader.onActivityResult ignores
                    // null data, so this intent is what lets it pass the pick upward.
                    setResult(1, intent);

                    finish();
                }
            });

            // Reset on every bind, since a recycled view may still show the mark and tint of
            // another position.
            clickHolder.selectMark.setVisibility(View.GONE);
            clickHolder.imageView.setColorFilter(null);
            return convertView;
        }

        private class GridItemHolder{
            ImageView imageView;
            View selectMark;
        }
    }
}
