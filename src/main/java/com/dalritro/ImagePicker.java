/*
 * Lets the user take a photo or choose one from the album through a bottom popup, crops it with
 * the picker library at a fixed ratio, then compresses it with Luban. showChooseImg is the entry
 * point, and each of the popup's two options dismisses it and starts goToCamera or goToPhoto. Both
 * of those pass the first returned path to compress. compress stores the result in imgFile before
 * running action, so action is the place for callers to read getImgFile.
 */
package com.dalritro;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.belrimex.sys.PopupWindowManager;
import com.jq.jobhours.R;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 拍照或从相册选择图片，裁剪后压缩
 */

public class ImagePicker {
    /**
     * Latest compressed result. It is replaced on each success and left unchanged on failure, so
     * it can still hold an earlier image.
     */
    private File imgFile;
    private Activity context;
    /**
     * Created on the first showChooseImg call and reused afterwards, so its views and click
     * listeners are wired only once.
     */
    private PopupWindowManager popManager;
    /**
     * Crop aspect ratio, 1:1 unless a constructor sets it. Both pick and takePhoto use it, so
     * camera and album crops share the same shape.
     */
    private int cropRatioX = 1;
    private int cropRatioY = 1;
    /**
     * Runs after compression succeeds. It may be null, in which case only imgFile is updated.
     */
    private Runnable action;
    /**
     * When null, the popup keeps whatever title its layout defines.
     */
    private String titleName;

    public ImagePicker(Activity context, Runnable action) {
        this.context = context;
        this.action = action;
    }

    public ImagePicker(Activity context, String titleName, Runnable action) {
        this.context = context;
        this.titleName = titleName;
        this.action = action;
    }

    public ImagePicker(Activity context, int cropRatioX, int cropRatioY, Runnable action) {
        this.context = context;
        this.cropRatioX = cropRatioX;
        this.cropRatioY = cropRatioY;
        this.action = action;
    }

    public ImagePicker(Activity context, String titleName, int cropRatioX, int cropRatioY, Runnable action) {
        this.context = context;
        this.titleName = titleName;
        this.cropRatioX = cropRatioX;
        this.cropRatioY = cropRatioY;
        this.action = action;
    }

    private void goToCamera() {
        takePhoto(new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                // Only the first item's path is used, and any further items are ignored.
                String path = items.get(0).getPath();
                compress(path);
            }
        });
    }

    private void goToPhoto() {
        pick(new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                String path = items.get(0).getPath();
                compress(path);
            }
        });
    }

    /**
     * Writes the compressed file into the directory of imagePath. The outcome arrives through the
     * listener below rather than as a return value.
     */
    private void compress(String imagePath) {
        final File tmpFile = new File(imagePath);
        Luban.with(context).load(imagePath).ignoreBy(100)
                .setTargetDir(tmpFile.getParent())//设置输出路径
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        imgFile = file;
                        // imgFile is assigned before the action runs, so the action already sees
                        // the new file through getImgFile.
                        if (action != null) {
                            action.run();
                        }
                        // The cropped source is removed only after success, unless it is the result
                        // itself (an image under 100 KB); on error it stays and action never runs.
                        if (!tmpFile.equals(file)) tmpFile.delete();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        e.printStackTrace();
                    }
                }).launch();
    }

    public void showChooseImg() {
        // Setup runs once; later calls skip straight to showing the same popup.
        if (popManager == null) {
            popManager = new PopupWindowManager(context, R.layout.pw_photo);
            View view = popManager.init(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popManager.setFromScreenBottom();
            TextView tvQx = view.findViewById(R.id.tv_qx);
            popManager.setViewCancel(tvQx);
            if (titleName != null) {
                TextView tvTitle = view.findViewById(R.id.tv_title);
                tvTitle.setText(titleName);
            }
            TextView tvPz = view.findViewById(R.id.tv_pz);
            TextView tvXc = view.findViewById(R.id.tv_xc);
            tvPz.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the picker starts, so it is already closed
                    // when the picker returns.
                    popManager.dismiss();
                    goToCamera();
                }
            });
            tvXc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popManager.dismiss();
                    goToPhoto();
                }
            });
        }
        popManager.showAtLocation(Gravity.BOTTOM);
    }

    /**
     * Album path with the same ratio, margin, style and gap colour as takePhoto, so both sources
     * give identically shaped crops.
     */
    private void pick(OnImagePickCompleteListener listener) {
        com.ypx.imagepicker.ImagePicker
                .withMulti(new WeChatPresenter())//指定presenter
                .mimeTypes(MimeType.ofImage())//设置要加载的文件类型，可指定单一类型
                .filterMimeTypes(MimeType.GIF)//过滤gif格式
                .cropSaveInDCIM(false)//裁剪后不保存到相册
                .setCropRatio(cropRatioX, cropRatioY)//启动固定比例裁剪
                .cropRectMinMargin(75)//设置裁剪框横向margin
                .cropStyle(1)
                .cropGapBackgroundColor(Color.TRANSPARENT)//设置裁剪留白区域颜色
                .crop(context, listener);
    }

    private void takePhoto(OnImagePickCompleteListener listener) {
        CropConfig cropConfig = new CropConfig();
        cropConfig.setCropRatio(cropRatioX, cropRatioY);//启动固定比例裁剪
        cropConfig.setCropRectMargin(75);//裁剪框的横向margin
        cropConfig.saveInDCIM(false);//裁剪后不保存到相册
        cropConfig.setCircle(false);//是否圆形裁剪
        cropConfig.setCropStyle(1);
        cropConfig.setCropGapBackgroundColor(Color.TRANSPARENT);//设置裁剪留白区域颜色
        // The listener receives the cropped result, which goToCamera then passes to compress.
        com.ypx.imagepicker.ImagePicker.takePhotoAndCrop(context, new WeChatPresenter(), cropConfig, listener);
    }

    /**
     * Null until a compression has succeeded.
     */
    public File getImgFile() {
        return imgFile;
    }

}
