/*
 * Shows each key of TxLiveCustomerFaceManager's face map as a cell with its drawable and a caption
 * without brackets, and reports taps to an optional listener. The key list is copied once in the
 * constructor. Each holder remembers the key it last bound, so a click can look up that key's
 * index in the list again. Cell size is worked out from the screen width on every bind.
 */
package com.tencent.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synono.library.methods.util.ScreenUtils;
import com.solnevik.union.R;
import com.solnevik.union.utils.CompatResources;
import com.tencent.live.util.TxLiveCustomerFaceManager;

import java.util.ArrayList;
import java.util.List;

public class TxLiveCustomerFaceAdapter extends RecyclerView.Adapter<TxLiveCustomerFaceAdapter.EmojiItemViewHolder> {
    private Context                   context;
    private OnViewActionListener      onViewActionListener;
    private List<String>              emoLists;

    public TxLiveCustomerFaceAdapter(Context context) {
        this.context = context;
        // Snapshot of the keys in the map's own iteration order; faces added to the map later
        // appear only in a new adapter.
        emoLists = new ArrayList<>(TxLiveCustomerFaceManager.getInstance().getFaceMap().keySet());
    }

    @Override
    public int getItemCount() {
        return emoLists != null ? emoLists.size() : 0;
    }

    /**
     * May stay null, in which case clicks do nothing.
     */
    public void setOnViewActionListener(OnViewActionListener onViewActionListener) {
        this.onViewActionListener = onViewActionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiItemViewHolder holder, int position) {
        holder.processData(emoLists.get(position));
    }

    @NonNull
    @Override
    public EmojiItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmojiItemViewHolder(LayoutInflater.from(context).inflate(R.layout.txlive_chatroom_emoji_item, parent, false));
    }

    public interface OnViewActionListener {
        void onEmojiViewClick(String value);
    }

    class EmojiItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView emoji_iv;
        private String faceKey;
        private TextView txliveemojidesc;

        public EmojiItemViewHolder(View itemView) {
            super(itemView);
            emoji_iv = itemView.findViewById(R.id.emoji_iv);
            // Attached once per holder; it reads the holder's current key at click time, so it
            // follows rebinding to other rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onViewActionListener != null) {
                        onViewActionListener.onEmojiViewClick(emoLists.get(getVHPosition()));
                    }
                }
            });
            txliveemojidesc = itemView.findViewById(R.id.txliveemojidesc);
        }

        /**
         * Finds the bound key by linear search rather than adapter position; the first match wins,
         * and 0 is returned if the key is absent.
         */
        private int getVHPosition() {
            int position = 0;
            for (int i = 0; i <emoLists.size() ; i++) {
                if (emoLists.get(i).equals(faceKey)) {
                    position = i;
                    break;
                }
            }
            return position;
        }

        private void processData(String key) {
            this.faceKey = key;
            int faceResId = TxLiveCustomerFaceManager.getInstance().getFaceId(key);
            Drawable imageDrawable = CompatResources.getDrawableCompat(context, faceResId);
            emoji_iv.setImageDrawable(imageDrawable);
            ScreenUtils screenUtils = new ScreenUtils();
            // Screen width minus two W4 margins and four W6 gaps, divided by 5 with integer
            // division, minus W4 on both sides. E.g. width 1080, W4 10, W6 12: (1080 - 20 - 48) /
            // 5 = 202, minus 20 gives 182 px for width and height.
            int emoji_iv_wh = ( screenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(com.synono.library.R.dimen.W4) * 2 - context.getResources().getDimensionPixelOffset(com.synono.library.R.dimen.W6) * 4)/5 - context.getResources().getDimensionPixelOffset(com.synono.library.R.dimen.W4) * 2;
            // The cast assumes the image's layout params are LinearLayout ones; any other type
            // throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emoji_iv.getLayoutParams();
            layoutParams.width = layoutParams.height = emoji_iv_wh;
            emoji_iv.setLayoutParams(layoutParams);

            // Only keys with both brackets get a caption, e.g. "[smile]" becomes "smile";
            // otherwise the caption view is left as it was.
            if (!TextUtils.isEmpty(key) && key.contains("[") & key.contains("]")) {
                String desc = key.replace("[","").replace("]","");
                txliveemojidesc.setText(desc);
            }
        }

    }
}
