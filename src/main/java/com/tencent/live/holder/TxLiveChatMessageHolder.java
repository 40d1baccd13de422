/*
 * Binds one chat message entity into a recycled row view, either as text with inline emoticon
 * images or as a downloaded thumbnail image. setChatMessageData is the entry point: it picks the
 * text or image branch by element type, caches thumbnail and original image files under the app's
 * external "txliveimg" directory, and opens a viewer activity when the image row is tapped. Sender
 * identity comes from the entity's self flag and from a marker prefix in its extra string, which
 * also carries the text body. The loadingDialog field is kept between download callbacks so each
 * one can dismiss the dialog created last.
 */
package com.tencent.live.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.library.R;
import com.synono.library.glide.ImageGlideModule;
import com.solnevik.union.adapter.holder.CommonViewHolder;
import com.solnevik.union.module.answerquestion.activity.E04_CoolViewActivity;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.live.bean.TxLiveMessageEntity;
import com.tencent.live.util.TxLiveCustomerFaceManager;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TxLiveChatMessageHolder {

    private LoadingDialog loadingDialog;
    private CommonViewHolder holder;
    private Activity activity;
    /**
     * Invoked when the local user taps their own avatar; when null the tap does nothing.
     */
    private EditNickCallBack editNickCallBack;

    /**
     * Notified when the local user taps their own avatar in a message row.
     */
    public interface EditNickCallBack {
        void editCallBack();
    }

    public TxLiveChatMessageHolder(Activity activity, CommonViewHolder holder, EditNickCallBack editNickCallBack) {
        this.activity = activity;
        this.holder = holder;
        this.editNickCallBack = editNickCallBack;
    }

    /*
     * 将文本中的表情标记替换为表情图片
     * */
    private SpannableString getEmotionContent(Context context, String source) {
        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();
        // Matches a bracketed name of one or more CJK or word characters, e.g. in "hi [smile]" the
        // match "[smile]" starts at 3 and has length 7, so the span covers 3 to 10.
        String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            int imgRes = TxLiveCustomerFaceManager.getInstance().getFaceId(key);
            // Only names that the face manager resolves to a positive resource id are replaced;
            // unknown bracketed text stays as plain characters.
            if (imgRes > 0) {
                // 压缩表情图片
                int size = context.getResources().getDimensionPixelSize(R.dimen.dp35);
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                // Each emoticon is decoded and scaled to a square whose side is the dp35 dimension
                // in pixels, so all emoticons share one size whatever the drawable's own size.
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap,
                        size,
                        size,
                        true);
                ImageSpan imageSpan = new ImageSpan(context, scaleBitmap);
                // 计算该图片名字的长度，也就是要替换的字符串的长度
                int end = start + key.length();
                // 将该图片替换字符串中规定的位置中
                spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return spannableString;
    }

    /**
     * Call on every bind: the layout tag, visibilities, texts, badge and avatar listener are reset
     * here so a reused row does not show leftovers from an earlier message.
     */
    public void setChatMessageData(TxLiveMessageEntity item) {
        // Nothing is bound while the activity is finishing, since the image branch, resource
        // lookups and dialogs all use it.
        if (holder != null && item != null && activity != null && !activity.isFinishing()) {
            LinearLayout messageImgLayout = (LinearLayout) holder.findView(com.solnevik.union.R.id.messageImgLayout);
            // Cleared first so a thumbnail download started for an earlier message no longer
            // matches this row and will not draw into it.
            messageImgLayout.setTag(null);
            TextView tvcontent = (TextView) holder.findView(com.solnevik.union.R.id.tvcontent);
            // Element type 0 is shown as text; any other value is shown as an image.
            if (item.getElemType() == 0) {
                tvcontent.setVisibility(View.VISIBLE);
                messageImgLayout.setVisibility(View.GONE);
            } else {
                tvcontent.setVisibility(View.GONE);
                messageImgLayout.setVisibility(View.VISIBLE);

                ImageView messageImg = (ImageView) holder.findView(com.solnevik.union.R.id.messageImg);
                List<V2TIMImageElem.V2TIMImage> imageList = item.getImageList();
                if (imageList != null && imageList.size() > 0) {
                    for (V2TIMImageElem.V2TIMImage thumbImage : imageList) {
                        // Only the first thumbnail entry is used, because of the break below;
                        // other image types are skipped here.
                        if (thumbImage.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                            String uuid = thumbImage.getUUID();
                            int width = thumbImage.getWidth();
                            int height = thumbImage.getHeight();

                            // Sizes the image view to the thumbnail's reported width and height,
                            // passed as raw pixel values.
                            messageImg.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                            File externalFilesDir = activity.getExternalFilesDir("txliveimg");
                            if (externalFilesDir != null) {
                                // The cache name joins the sender's user id and the image UUID,
                                // e.g. "thumb_" + "u1" + "abc" gives thumb_u1abc, so a file
                                // already on disk is reused instead of downloaded again.
                                String imgPath = externalFilesDir.getAbsolutePath() + File.separator + "thumb_" + item.getUserId() + uuid;
                                File imgFile = new File(imgPath);
                                messageImgLayout.setTag(imgPath);
                                if (!imgFile.exists()) {
                                    thumbImage.downloadImage(imgPath, new V2TIMDownloadCallback() {
                                        @Override
                                        public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // The download finishes asynchronously; if the row has
                                            // since been rebound, its tag holds another path or
                                            // null and the result is dropped.
                                            if (!imgPath.equals(messageImgLayout.getTag())) {
                                                return;
                                            }
                                            ImageGlideModule.showImageBitmap(imgPath, messageImg);
                                        }
                                    });
                                } else {
                                    ImageGlideModule.showImageBitmap(imgPath, messageImg);
                                }

                            }
                            break;
                        }
                    }
                    // The tap handler searches the same list for the first original-size image and
                    // downloads it under an origin_ prefix before opening the viewer.
                    messageImgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (V2TIMImageElem.V2TIMImage originImage : imageList) {
                                if (originImage.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                                    String uuid = originImage.getUUID();

                                    File externalFilesDir = activity.getExternalFilesDir("txliveimg");
                                    if (externalFilesDir != null) {
                                        String originPath = externalFilesDir.getAbsolutePath() + File.separator + "origin_" + item.getUserId() + uuid;
                                        File originFile = new File(originPath);
                                        if (!originFile.exists()) {
                                            originImage.downloadImage(originPath, new V2TIMDownloadCallback() {
                                                @Override
                                                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                                    // Each progress callback dismisses the previous
                                                    // dialog and creates a new one, so the field holds
                                                    // only the latest.
                                                    if (loadingDialog != null) {
                                                        loadingDialog.dismiss();
                                                    }
                                                    loadingDialog = new LoadingDialog(activity, com.solnevik.union.R.string.load2, true);
                                                }

                                                @Override
                                                public void onError(int i, String s) {
                                                    if (loadingDialog != null) {
                                                        loadingDialog.dismiss();
                                                    }
                                                    ToastUtils.showIconToastWithSub(activity, activity.getResources().getString(com.solnevik.union.R.string.failview_str2), com.solnevik.union.R.drawable.icon_warning, i + "");
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    if (loadingDialog != null) {
                                                        loadingDialog.dismiss();
                                                    }
                                                    // Opens the viewer with the single local file path
                                                    // and starting index 0.
                                                    E04_CoolViewActivity.startWithUrls(activity, activity.getResources().getString(com.solnevik.union.R.string.e04_string_06), 0, originPath);
                                                }
                                            });
                                        } else {
                                            E04_CoolViewActivity.startWithUrls(activity, activity.getResources().getString(com.solnevik.union.R.string.e04_string_06), 0, originPath);
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                    });
                }
            }

            ImageView ivuserhead = (ImageView) holder.findView(com.solnevik.union.R.id.ivuserhead);
            ImageGlideModule.showImageBitmap(item.getFaceUrl(), ivuserhead, 9470085, com.solnevik.union.R.drawable.imformation_moren_advertisement);
            TextView tvUserIdentity = (TextView) holder.findView(com.solnevik.union.R.id.tvuseridentity);
            Drawable identityBg = null;
            String identity = "";
            String identityNick = "";
            String msgPrefix = "";
            String content = "";
            //解析标记字符串
            String extra = item.getExtra();

            // The text body and role both come from the extra string: the marker up to and
            // including "Msg:" is split from the content, e.g. "setOwnerUserMsg:hello" gives index
            // 12, prefix "setOwnerUserMsg:" and content "hello".
            if (!TextUtils.isEmpty(extra) && (extra.contains("setOwnerUserMsg:") || extra.contains("setUnionMemberMsg:"))) {
                int index = extra.indexOf("Msg:");
                // The index must be above 0, so a string starting with "Msg:" is left unsplit and
                // both parts stay empty.
                if (index > 0) {
                    msgPrefix = extra.substring(0, index + 4);
                    content = extra.substring(index + 4);
                }
            }

            // Cleared before the self check so a reused row does not keep the nickname-edit
            // handler from a message the local user sent.
            ivuserhead.setOnClickListener(null);
            // The self case is checked first: the local user gets a nickname suffix and no badge
            // even if their extra carries the owner marker.
            if (item.isSelf()) {
                identityNick = activity.getString(com.solnevik.union.R.string.txlive_identity_myself);
                ivuserhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editNickCallBack != null) {
                            editNickCallBack.editCallBack();
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(msgPrefix) && msgPrefix.contains("setOwnerUserMsg:")) {

                // Only the owner marker produces a badge; a union-member marker or no marker
                // leaves identityBg null, which hides the badge below.
                identityBg = CompatResources.getDrawableCompat(activity, com.solnevik.union.R.drawable.radius_c4strokesolid_10corners);

                identity = activity.getString(com.solnevik.union.R.string.txlive_identity_teacher);
            }

            if (item.getElemType() == 0) {
                // Without a recognised marker the content stays empty, so the text view is cleared
                // rather than showing the raw extra.
                if (!TextUtils.isEmpty(content)) {
                    tvcontent.setText(getEmotionContent(activity, content));
                } else {
                    tvcontent.setText("");
                }
            } else {

                tvcontent.setText("");
            }


            if (identityBg != null) {
                tvUserIdentity.setVisibility(View.VISIBLE);
                tvUserIdentity.setBackground(identityBg);
                tvUserIdentity.setText(identity);
            } else {
                tvUserIdentity.setVisibility(View.GONE);
            }
            // Falls back to a fixed default label when the nickname is empty, then appends the
            // self suffix, which is empty for other senders.
            String nickName = TextUtils.isEmpty(item.getNickName()) ? "学员" : item.getNickName();
            holder.setText(com.solnevik.union.R.id.tvusername, nickName + identityNick);
        }
    }

}
