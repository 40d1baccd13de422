/*
 * Lists the image buckets that ImageManager reports, each row with a cover image, a name and a
 * count, and opens GridviewPicLoader for the tapped bucket. The bucket list is kept in the static
 * imageBuckets so the grid screen can read it by index, and it is set to null when this activity
 * is destroyed. When the grid returns non-null data for request code 1, this screen sets result
 * code 2 and closes, handing the result back to whoever started it.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synono.library.glide.ImageGlideModule;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.entitys.ImageBucket;
import com.solnevik.union.utils.ImageManager;

import java.util.List;

public class ImagerLoader extends BaseActivity{


    private ImageManager imageManager;
    private ListView listView;

    private BucketAdapter bucketAdapter;
    /**
     * Shared with GridviewPicLoader. It is filled in initData and nulled in onDestroy, which is
     * why every adapter method checks it for null.
     */
    public static List<ImageBucket> imageBuckets;
    private int canSelectNum;

    private void initView() {
        listView = (ListView) findViewById(R.id.id_list_dir);
    }

    private void initData(){
        imageManager= ImageManager.getInstance();
        // init is given the application context and runs before getImageBuckets.
        imageManager.init(getApplicationContext());
        imageBuckets=imageManager.getImageBuckets(false);
        bucketAdapter=new BucketAdapter();
        listView.setAdapter(bucketAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageloader);
        showTitle(R.string.aq03_img_title,R.color.title_head, R.color.title_text_black);
        showBackIcon(R.drawable.btn_arrow_grey_left);

        Intent intent = getIntent();
        // Defaults to 3 when the extra is absent, and is passed on unchanged to the grid screen.
        canSelectNum = intent.getIntExtra("canselectnum", 3);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super, so a grid screen opened afterwards finds null and finishes.
        imageBuckets=null;
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }


    private class BucketAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            if(imageBuckets!=null)
                return imageBuckets.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            if(imageBuckets!=null)
                return imageBuckets.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BucketItemHolder holder=null;
            if(convertView==null){
                convertView=LayoutInflater.from(activity).inflate(R.layout.imager_file_item,null);
                holder=new BucketItemHolder();
                holder.coverView=(ImageView)convertView.findViewById(R.id.id_dir_item_image);
                holder.nameText=(TextView)convertView.findViewById(R.id.id_dir_item_count);
                holder.countText=(TextView)convertView.findViewById(R.id.id_dir_img_count);
                holder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.aq06_relitem);
                convertView.setTag(holder);
            }else{
                holder= (BucketItemHolder) convertView.getTag();
            }

            if(imageBuckets!=null&&imageBuckets.size()>0){
                // The cover is the first image of the bucket, so any bucket that passes these
                // checks needs a non-empty imageList.
                if(imageBuckets.get(position)!=null&&imageBuckets.get(position).imageList!=null){
                    ImageGlideModule.showImageBitmap(imageBuckets.get(position).imageList.get(0).imagePath,holder.coverView);
                    holder.nameText.setText(imageBuckets.get(position).bucketName);
                    // Concatenating with "" makes a String, so setText shows the number as text
                    // rather than treating it as a resource id.
                    holder.countText.setText(""+imageBuckets.get(position).count);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(activity,GridviewPicLoader.class);
                            Bundle bundle=new Bundle();
                            // The row's position becomes the index GridviewPicLoader uses to pick
                            // the bucket.
                            intent.putExtra("mImgDir",position);
                            intent.putExtra("canselectnum", canSelectNum);
                            intent.putExtras(bundle);
                            // Request code 1 is the only case onActivityResult acts on.
                            startActivityForResult(intent, 1);
                        }
                    });
                }
            }

            return convertView;
        }

        private class BucketItemHolder{
            RelativeLayout itemLayout;
            ImageView coverView;
            TextView nameText;
            TextView countText;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final android.content.Intent data) {
        // A back press in the grid screen sets no result intent, so data is null and this list
        // stays open.
        if (data == null) {
            return;
        }
        switch (requestCode){
            case 1:
                Intent intent = new Intent();
                intent.putExtra("233", 233);
                // Passes the result on as code 2. The chosen path itself lives in
                // GridviewPicLoader.selectedPaths, not in this intent.
                setResult(2, intent);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
