/*
 * Shrinks a local image to fit 480x800 and about 400 KB, then returns the path of the written
 * JPEG. compress passes these limits to compressImage. compressImage reads the image bounds, fits
 * the target box to the image's aspect ratio, picks a decode sample size through
 * calculateInSampleSize, scales to the exact size, lowers JPEG quality until the size fits, and
 * writes to a path from buildCachePath. One instance per process holds the application context. A
 * failed decode or write hands the input path back.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩工具类
 *
 */
public class ImageCompressor {

	/**业务设置本地图片最大宽度*/
	public static final int MAX_WIDTH=480;
	/**业务设置本地图片最大高度*/
    private static final int MAX_HEIGHT=800;
    /**业务设置本地图片最大大小为400K*/
    private static final int MAX_SIZE_KB=400;
    
    private static ImageCompressor instance;
    
    /**
     * This is the application context from getInstance, so the singleton never holds an Activity;
     * it is used only for getExternalFilesDir.
     */
    private Context context;
    
    
    /***
     * 获取ImageCompressor实例
     * @param context 上下文
     * @return ImageCompressor实例
     */
    public static ImageCompressor getInstance(Context context){
    	if(instance==null){
    		synchronized(ImageCompressor.class){
    			if(instance==null){
    				instance=new ImageCompressor(context.getApplicationContext());
    			}
    		}
    	}
    	
    	return instance;
    }
    
    /***
     * 构造方法
     * @param context 上下文
     */
    private ImageCompressor(Context context){
    	this.context=context;
    }
    
    /***
     * 根据传入的图片文件路径构建相应的缓存文件
     * @param filePath 文件路径
     * @return 缓存文件路径；无外部存储时返回原路径，外部目录不可用时返回空字符串
     */
    private String buildCachePath(String filePath){
    	String cachePath=filePath;
    	
    	if(AppSystemUtils.isExternalStorageMounted()){
        	File file=new File(filePath);
        	
        	File externalPath=context.getExternalFilesDir("commonImage");
        	
        	if(externalPath!=null){
                cachePath=externalPath.getAbsolutePath();
                FileUtils.createDirectory(cachePath);
                
                // Prefixing the current millisecond count to the source file name stops repeated
                // compressions of the same file from overwriting each other.
                cachePath=cachePath+File.separator+System.currentTimeMillis()+file.getName();
                
        	}else{
        		cachePath="";
        	}
        	
        }
    	
    	return cachePath;
    }
    
    /**
     * 按目标宽高和大小压缩图片，并写入缓存文件
     * @param filePath 原图片路径
     * @param destWidth 目标最大宽度
     * @param destHeight 目标最大高度
     * @param destSize 目标最大大小（KB）
     * @return 压缩后的文件路径，失败时返回原路径
     */
    private String compressImage(String filePath,int destWidth,int destHeight,int destSize){
    	
    	
    	BitmapFactory.Options options=new BitmapFactory.Options();
    	options.inJustDecodeBounds=true;
    	
    	//读取文件图片大小
    	BitmapFactory.decodeFile(filePath, options);
    	
    	//图片宽度
    	float imgWidth=options.outWidth;
    	//图片高度
    	float imgHeight=options.outHeight;
    	
    	//设置输出图片宽度
    	float destImgWidth=destWidth;
    	//设置输出图片高度
    	float destImgHeight=destHeight;
    	
    	float widthRate;
    	float heightRate;
    	
    	// An image that already fits keeps its own size; otherwise one side of the box shrinks to
    	// match the image's aspect ratio. For 1080x1920 into 480x800, widthRate 0.5625 is below
    	// 0.6, so the width becomes 800*0.5625 = 450 and the output is 450x800.
    	if(imgWidth>destImgWidth || imgHeight>destImgHeight){
    		widthRate=imgWidth/imgHeight;
    		heightRate=destImgWidth/destImgHeight;
    		//如果原图片的宽高比小于输出图片的宽高比，则使输出图片的高度无变化，而按照比例相应调整宽度
    		if(widthRate<heightRate){
    			destImgWidth=destImgHeight*widthRate;
    			
    		//如果原图片的宽高比大于输出图片的宽高比，则使输出图片的宽度无变化，而按照比例相应调整高度
    		}else if(widthRate>heightRate){
    			
    			destImgHeight=destImgWidth/widthRate;
    			
    		}
    		
    	}else{
    		destImgWidth=imgWidth;
    		destImgHeight=imgHeight;
    	}
    	
    	//计算图片解码时的缩小倍数
    	int sampleSize=calculateInSampleSize(options, destImgWidth, destImgHeight);
    	// With the example above, a sample size of 2 makes the decoder read a 540x960 bitmap,
    	// which createScaledBitmap then brings to exactly 450x800.
    	options.inSampleSize=sampleSize;
    	
    	options.inJustDecodeBounds=false;
    	
    	Bitmap bitmap=null;
    	try{
    		
    		bitmap=BitmapFactory.decodeFile(filePath, options);
    		
    	}catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	if(bitmap==null){
    		
    		return filePath;
    		
    	}
    	
    	Bitmap desBitmap=Bitmap.createScaledBitmap(bitmap, (int)destImgWidth, (int)destImgHeight, true);
    	
    	if(desBitmap!=bitmap){
    		bitmap.recycle();
    	}
    	
    	ByteArrayOutputStream baos=new ByteArrayOutputStream();
    	int quality=100;
    	desBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    	int bytesLength=baos.toByteArray().length;
    	
    	//如果没有将图片的大小压缩到规定的大小，则不断降低质量，直至图片质量达到最低值
    	while(bytesLength/1024>destSize){
    		baos.reset();
    		quality-=10;
    		if(quality<0){
    			quality=0;
    		}
    		desBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    		bytesLength=baos.toByteArray().length;
    		
    		if(quality==0){
    			break;
    		}
    		
    	}
    	desBitmap.recycle();
    	
    	// Without mounted external storage this is filePath itself, so the JPEG is written over
    	// the source file. The empty path returned when the external directory is missing makes
    	// FileOutputStream fail, and the method then falls back to filePath.
    	String cachePath=buildCachePath(filePath);
    	
    	FileOutputStream fos=null;
    	try{
    		fos=new FileOutputStream(cachePath);
    		BufferedOutputStream bos=new BufferedOutputStream(fos);
    		bos.write(baos.toByteArray());
    		bos.flush();
    		
    		return cachePath;
    		
    	}catch(FileNotFoundException e){
    		
    	}catch(IOException e){
    		
    		
    	}finally{
    		
    		try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
    		if(fos!=null){
    			try {
    				fos.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		
    	}
    	
    	
    	
    	return filePath;
    }
    
    /**
     * 计算图片解码时的缩小倍数
     * @param options 已读取原始尺寸的解码参数
     * @param destImgWidth 目标宽度
     * @param destImgHeight 目标高度
     * @return 缩小倍数
     */
    private int calculateInSampleSize(BitmapFactory.Options options,float destImgWidth,float destImgHeight){
    	//图片的原始宽度
    	float originalImgWidth=options.outWidth;
    	//图片的原始高度
    	float originalImgHeight=options.outHeight;
    	
    	int sampleSize=1;
    	
    	//原始图片宽高度有一个大于目标宽高度，才计算缩小的倍数，否则，不缩小
    	if(originalImgWidth>destImgWidth || originalImgHeight>destImgHeight){
    		//宽度缩小的倍数
    		int widthRate=Math.round(originalImgWidth/destImgWidth);
    		//高度缩小的倍数
    		int heightRate=Math.round(originalImgHeight/destImgHeight);
    		//选取较小的整数值为输出宽高度的缩小值，这样保证宽高度都小于等于输出值
    		sampleSize=widthRate<heightRate?widthRate:heightRate;
    	}
    	
    	return sampleSize;
    }
    
    /**
     * Applies the 480x800 and 400 KB limits and returns the compressed file's path, or filePath
     * when no compressed file could be written.
     */
    public String compress(String filePath){
    	return compressImage(filePath, MAX_WIDTH, MAX_HEIGHT, MAX_SIZE_KB);
    }
    
}
