/*
 * Static helpers that query the device's external image store through a ContentResolver, copy,
 * move, rename, zip and delete files on disk, and send media broadcasts. getImagePathsInDir and
 * getLatestImagePath walk a cursor of file paths ordered by descending ID and keep those that
 * still exist, sit directly in a folder whose path ends with the given name, and pass isImageFile.
 * getTopImagePaths trims the first of these lists, and moveFiles copies through copyFile and
 * deletes each copied source. compressToZip shares one ZipOutputStream with the recursive
 * addDirToZip, and the static moving flag is the only state kept between calls.
 */
package com.calridor.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.calridor.config.ToastController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtil{
	/**
	 * Set while moveFiles runs so that a second call made before it finishes returns false at
	 * once; every exit path of moveFiles after the check must reset it.
	 */
	private static boolean moving=false;
	
	/**
	 * Returns distinct bucket names of external images, with names from the fixed match list
	 * placed at the front; names come from a HashSet, so their order is not stable between runs.
	 */
	public static List<String> getBucketNames(Context con){
		 List<String> bucketNames=new ArrayList<String>();
	        ContentResolver cr = con.getContentResolver();
	        String[] projection = new String[] { Images.Media.BUCKET_DISPLAY_NAME };
	        Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
	        if (cur != null && cur.moveToFirst()) {
	            int bucketColumn = cur.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
	            do
	            {
	                String bucketName = cur.getString(bucketColumn);
	                if(!bucketNames.contains(bucketName)){
	                	bucketNames.add(bucketName);
	                }
	            }while (cur.moveToNext());
	            
	            cur.close();
	            
	            // The HashSet drops repeats again and loses the cursor order, so the final order
	            // comes only from the set's iteration and the moves to the front below.
	            Set<String>  bucketNameSet = new HashSet<String>();
	            
	            for(int i=0;i<bucketNames.size();i++){
	            	bucketNameSet.add(bucketNames.get(i));
	            }
	            
	            bucketNames.clear();
	            
	            for(String name:bucketNameSet){
	            	// Images with no bucket name give a null here, and these are left out of the
	            	// result.
	            	if(name==null)continue;
	            	if(name.equals("Camera")||name.equals("camera")||name.equals("相机")){
	            		// Inserting at index 0 means the last matching name the set yields ends up
	            		// first; for example, if "Camera" comes before "相机" in iteration, the
	            		// result starts with "相机", "Camera".
	            		bucketNames.add(0,name);
	            		continue;
	            	}
	            	if(name.equals("三五成行相机")){
	            		bucketNames.add(0,name);
	            		continue;
	            	}
	            	if(name.equals("三五成行相册")){
	            		bucketNames.add(0,name);
	            		continue;
	            	}
	            	bucketNames.add(name);	            
	            }
	        }
	        else {
	            DebugUtil.logErrorWithTag("srz-FileUtil","cur为空或者moveToFirst失败");
	            if(cur!=null)cur.close();
	        }
	        
	        return bucketNames;
	        
	}
		
	/**
	 * Returns images sitting directly in a folder whose path ends with dir, newest ID first; an
	 * empty dir returns an empty list without querying.
	 */
	public static List<String> getImagePathsInDir(Context context,String dir ) {
        List<String> res=new ArrayList<String>();
        if(dir.length()==0)return res;
		ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] { Images.Media.DATA };
        Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,  Images.Media._ID + " desc");
        if (cur != null && cur.moveToFirst()) {
        	int pathCol = cur.getColumnIndex(Images.Media.DATA);
            do
            {
                String path= cur.getString(pathCol);
                // The cheap substring test runs before any File work; the parent check below then
                // rejects deeper subfolders, for example "/a/Pics/old/x.jpg" when dir is "Pics".
                if(path.indexOf(dir)==-1)continue;
                File realFile=new File(path);
                String parent=realFile.getParent();
                DebugUtil.printWithTag("srz-FileUtil", "判断文件:"+path);
                if (!realFile.exists())continue;
                if(parent==null||!parent.endsWith(dir))continue;
				if(isImageFile(path))res.add(path);
            }while (cur.moveToNext());        
            cur.close();
        }else if(cur!=null){
            cur.close();
        }
        return res;
	}
	
	/**
	 * Returns at most nine paths: indexes 0 to 8 are added, and the break happens only after index
	 * 8 is added, because 8 > 7.
	 */
	public static  List<String> getTopImagePaths(Context context,String dir ) {
        List<String> res=new ArrayList<String>();
        List<String> bigRes=new ArrayList<String>();
        if(dir.length()==0)return res;
        res=getImagePathsInDir(context,dir);
        for(int i=0;i<res.size();i++){
        	bigRes.add(res.get(i));
        	if(i>7)break;
        }
        return bigRes;
        
	}	
	

	/**
	 * Returns the first matching image in descending ID order, or "" when the cursor is empty or
	 * nothing matches; an empty dir is not rejected and matches any existing image path.
	 */
	public static  String getLatestImagePath(Context context,String dir ) {
		ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] { Images.Media.DATA };
        Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,  Images.Media._ID + " desc");
        String realPath = "";
        if (cur != null && cur.moveToFirst()) {
        	int pathCol = cur.getColumnIndex(Images.Media.DATA);
            do
            {
                String path= cur.getString(pathCol);
                if(path.indexOf(dir)==-1) continue;
                File realFile=new File(path);
                String parent=realFile.getParent();
                if (!realFile.exists())continue;
                if(parent==null||!parent.endsWith(dir)) continue;
				if(isImageFile(path)){
					realPath=path;
					break;
				}
            }while (cur.moveToNext());        
        }else{
        	realPath="";
        }
        if(cur!=null){
        	cur.close();
        }
        return realPath;
	}

	/**
	 * The suffix test is case-sensitive, so only ".JPG" is accepted in upper case, and ".jpeg" or
	 * ".PNG" are rejected.
	 */
	private static boolean isImageFile(String path){
		if(path.length()==0)return false;
		return path.endsWith(".jpg")||path.endsWith(".jpg.555")||path.endsWith(".png")||path.endsWith(".JPG");
	}	
	
	/**
	 * Copies in 1444-byte chunks and overwrites any existing file at destpath; any exception while
	 * opening, reading or writing makes it return false.
	 */
	public static boolean copyFile(File srcFile,String destpath) {
		boolean res=false;
		DebugUtil.printWithTag("srz-FileUtil","复制到新的路径:"+destpath);
	 	FileInputStream fis=null;
	 	FileOutputStream fos=null;	
	 	// A file copied onto itself stays as it is: opening it for output would empty it.
	 	if (srcFile.getAbsoluteFile().equals(new File(destpath).getAbsoluteFile())) {
	 		return true;
	 	}
	 	try { 
	 	   if (srcFile.exists()) { 
	              fis = new FileInputStream(srcFile); 
	      	      fos= new FileOutputStream(destpath);	       
	           final int BUFFER_SIZE = 1444;  
	           byte[] buf = new byte[BUFFER_SIZE];  
	           int len;  
	           while ((len = fis.read(buf)) != -1){
	        	   fos.write(buf, 0, len);  
		       }
	           fis.close();  
	           fos.close();    
	           
	     }	
	     res=true;
	}catch (Exception e) {     
		try {
			fis.close();
			fos.close();
		}catch(Exception e1) {
			e1.printStackTrace();
		}
		e.printStackTrace();    
	  }	
	 return res;
	}

	
	/**
	 * Copies each entry of fromFile into dest, then deletes the source only if its copy succeeded,
	 * so a failed file stays in place and the result becomes false.
	 */
	public static boolean moveFiles(File fromFile,String dest) {

		if(moving){
			DebugUtil.printWithTag("srz-FileUtil","移动中");
			return false;
		}
		else{
			moving=true;
		}
		
		File destFile=new File(dest);
		// mkdirs also creates missing parent folders; its result is not checked, so a folder that
		// cannot be created shows up as failed copies.
		if(!destFile.exists())	destFile.mkdirs();
		boolean success=true;
		// listFiles returns null when fromFile is not a readable directory, and then the flag must
		// be cleared before returning, or every later call would be refused.
		File[] files=fromFile.listFiles();
		if(files==null){
			moving=false;
			return false;
		}
		for(File file:files){
			// dest is joined to the name with no separator, so it must end with one; "/sdcard/out"
			// plus "a.jpg" would give "/sdcard/outa.jpg".
			boolean copyRes=copyFile(file,dest+file.getName());
			if(!copyRes){
				success=false;
				continue;
			}else{
				file.delete();
			}
		}

		moving=false;
				
		return success;
	}
	
	public static boolean renameFile(String oldName,String newName) {
	    File oldFile=new File(oldName);	
	    File newFile=new File(newName);	
	    return oldFile.renameTo(newFile);
	}	
	
	/**
	 * Lists image files directly inside path, newest modification time first; subfolders are not
	 * searched, and an empty path only logs and returns an empty list.
	 */
	public static List<String> listImageFiles(String path){
		DebugUtil.printWithTag("srz-FileUtil","TraversalImage 检查的路径为:"+path);
		List<String> res=new ArrayList<String>();
		if(path.length()==0) { 
			DebugUtil.logErrorWithTag("srz-FileUtil","目录为空");
		}
		else{	
			File dir=new File(path);
			File[] files=dir.listFiles();
			if(files!=null){
				Arrays.sort(files,new LastModifiedComparator());
			}		
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file=files[i];
					if (file.isFile()) {
						String fileName=file.getPath();
						if(isImageFile(fileName))
							res.add(file.getPath());
					}
				}
			}
		}
		return res;
	}

	/**
	 * Collects up to ten existing image paths, newest ID first, from every folder: the counter
	 * grows only for files that exist, and the loop stops after the tenth.
	 */
	public static List<String> getRecentImages(Context context) {
		List<String> files=new ArrayList<String>();
		ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] { Images.Media.DATA };
        Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,  Images.Media._ID + " desc");
        if (cur != null && cur.moveToFirst()) {
            int pathColumn = cur.getColumnIndex(Images.Media.DATA);
            int pictureCount=0;
            do
            {
                String path= cur.getString(pathColumn);
                File file=new File(path);
                if(file.exists()){
                	pictureCount++;
                	files.add(path);
                }
                if(pictureCount>9)break;
            }while (cur.moveToNext());        
            cur.close();
        }else if(cur!=null){
            cur.close();
        }
		return files;
	}	
	
    /**
     * Writes a single file as one entry named after the part following its last "/", or a whole
     * folder through addDirToZip; returns true only if the stream closes without an exception.
     */
    public final boolean compressToZip(String srcFiles,String zipFileName) {   
        boolean success=false;
        File srcFile=new File(srcFiles);  
        ZipOutputStream zos=null;
        try {         
            FileOutputStream out=new FileOutputStream(zipFileName);      
            zos=new ZipOutputStream(new BufferedOutputStream(out));   
            if(!srcFile.isDirectory()){  
                byte[] buffer=new byte[2048];  
                FileInputStream fis2=new FileInputStream(srcFiles);     
                BufferedInputStream bis2=new BufferedInputStream(fis2,2048);   
                try {
				String[] parts=srcFiles.split("/");
                zos.putNextEntry(new ZipEntry(parts[parts.length-1]));                 
                int count;        
                while ((count=bis2.read(buffer,0,2048))!=-1){  
                    zos.write(buffer,0,count);  
                 }       
                } finally {
                    bis2.close();
                }
             }else{         
                 // Passing the parent's path length keeps the folder's own name in each entry; for
                 // "/sdcard/pics" the prefix is 7, so "/sdcard/pics/a.jpg" becomes entry
                 // "/pics/a.jpg".
                 addDirToZip(zos,srcFile,srcFile.getParent().length());  
             }  
             // Closing here writes the zip's central directory before success is set; the close in
             // the finally block only matters when an exception was thrown.
             zos.close();    
             success=true;
        }catch(Exception e) { 
        	e.printStackTrace();
        } finally {
        	if(zos!=null){
        		try {
        			zos.close();
        		}catch(IOException e) {
        			e.printStackTrace();
        		}
        	}
        } 
        return success;
    }    
    
    //添加文件夹递归  
	private void addDirToZip(ZipOutputStream zos,File dir,int dirPrefixLen) throws IOException {
		File[] files=dir.listFiles();
		for(File file:files){
        	if(!file.isDirectory()){
                byte[] buffer=new byte[2048];  
                String dir_file_name=file.getPath();
                String zipEntryName=dir_file_name.substring(dirPrefixLen);
                FileInputStream fis2=new FileInputStream(dir_file_name);     
                BufferedInputStream bis2=new BufferedInputStream(fis2,2048);   
                try {
                zos.putNextEntry(new ZipEntry(zipEntryName));                 
                int count;    
                while ((count=bis2.read(buffer,0,2048))!=-1){  
                	zos.write(buffer,0,count);  
                }   
                } finally {
                bis2.close();  
                }
        		}else{
        			addDirToZip(zos,file,dirPrefixLen);              //递归 
        		}  			
		}
	}	  
    
    /**
     * Does nothing unless the path contains "555_threes". Every child's path includes its parent's
     * path, so each file under a matching folder passes this test in turn; children are deleted
     * first, so the folder is empty when it is deleted.
     */
    public static void deleteTempFiles(File file) {  
    	if(file.getPath().indexOf("555_threes")==-1)return;
		if(file.isFile()) { 
			file.delete();
		}else if(file.isDirectory()) { 
			File[] files=file.listFiles();
			if(files==null||files.length==0) { 
				file.delete();
			}else{
				for(int i=0;i<files.length;i++) { 
					deleteTempFiles(files[i]);
				} 
				file.delete();
				}
			}
	}
		
	/**
	 * The intent sent depends on two ToastController flags; synchronized makes concurrent callers
	 * send their broadcasts one at a time.
	 */
	public synchronized  static void notifyMediaScan(Context context,String path){
		if(context!=null){
			if(ToastController.alwaysDisplay||ToastController.centered){
				Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+path));
				context.sendBroadcast(intent);
			}else{
				Intent intent2=new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+path));
				context.sendBroadcast(intent2);
			}
		}
	}



}
