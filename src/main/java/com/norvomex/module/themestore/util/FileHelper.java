/*
 * Writes files to storage. An instance holds paths derived from its Context and writes theme files
 * under the external storage's Android/ivythemes folder. The static saveBitmap encodes a bitmap as
 * PNG and writes it into any given folder. The two writers share no state.
 */
package com.norvomex.module.themestore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

public class FileHelper {
    private Context context;
    private String externalPath;
    private String filesPath;
    
    public FileHelper(Context context){
        this.context=context;
        externalPath=Environment.getExternalStorageDirectory()+"/";
        filesPath = context.getFilesDir().getPath();//   /data/data/*/files
        
        
    }
    
    
    /**
     * Writes content to "<filename>.txt" and, beside it, a binary file named just filename that
     * holds a short 2 followed by a writeUTF string. The folder is not created here. Any exception
     * is caught and dropped, so the call returns normally whether or not either file was written.
     */
    public final void writeThemeFile(String content,String filename){
        try{ 
            FileWriter fileWriter=new FileWriter(externalPath+"/Android/ivythemes/"+filename+".txt");
            File file=new File(externalPath+"/Android/ivythemes/"+filename);
            
            fileWriter.write(content);
            
            FileOutputStream fileOut=new FileOutputStream(file); 
            DataOutputStream dos = new DataOutputStream(fileOut); 
            dos.writeShort(2);
            dos.writeUTF("");
            dos.close();
            // The text reaches the .txt file only when the writer is flushed and closed here,
            // after the binary file is already closed.
            fileWriter.flush();
            fileWriter.close();
            }catch(Exception e){
            }
        
    }

    /**
     * Encodes the bitmap fully in memory first, so a failure in compress happens before any file
     * is touched. It then creates the folder if needed, deletes any old file of that name and
     * writes the bytes. Errors are logged, not thrown.
     */
    public static void saveBitmap( Bitmap bitmap, String fileName, String path){  

        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos=null;
        FileOutputStream fos = null;
        try{

            baos = new ByteArrayOutputStream();  
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
            byte[] byteArray = baos.toByteArray();  

            File fileFolder = new File(path);  
            if(!fileFolder.exists()){  
                fileFolder.mkdirs();  
            }  
            File file = new File(fileFolder, fileName);  
            if(file.exists()){  
                file.delete();  
            }          
            fos = new FileOutputStream(file);  
            bos = new BufferedOutputStream(fos);   
            bos.write(byteArray);  
        }catch(Exception ex){  
            ex.printStackTrace();  
        }finally{  
        	if(baos != null){
        		try{
        			baos.close();
        		}catch(Exception e){
        			e.printStackTrace();;
        		}
        	}
        	// bos is closed before fos so its buffered bytes are flushed into fos while fos is
        	// still open; closing fos first would drop the buffer's tail.
        	if(bos != null){
        		try{
        			bos.close();
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        	if(fos != null){
        		try{
        			fos.close();
        		}catch(Exception e){
        			e.printStackTrace();;
        		}
        	}
        }
    }  

}
