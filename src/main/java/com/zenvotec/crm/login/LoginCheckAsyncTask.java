package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import com.zenvotec.crm.common.Version;

public class LoginCheckAsyncTask extends AsyncTask<Object, Void, LoginCheckInfo>{
	
	private final static String TAG = "LoginCheckAsyncTask";	
	private Context context;
	private short seqNo;
	private Handler handler;
	public LoginCheckAsyncTask(Context context,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}
	
	public LoginCheckAsyncTask(){
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected LoginCheckInfo doInBackground(Object... params) {

		String url = (String)params[0];
		String imei = (String)params[1];
	    int lon = (Integer)params[2];
		int lat = (Integer)params[3];
		Log.v(TAG, "doInBackground");		
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream( );
		
		byte[] byteValue = new byte[4];
		
		try {
						
			baos.write(byteValue);//包长  后填
			
			int id = Security.getAuthorizeId(AuthorizeType.LOGINAUTHORIZE);
			baos.write( ( id & 0xff000000 ) >> 24 );
			baos.write( ( id & 0x00ff0000 ) >> 16 );
			baos.write( ( id & 0x0000ff00 ) >> 8 );
			baos.write( id & 0x000000ff);
									
			byte[] dataType = new byte[25];
			String tempStr = "Up_LoginCheck";
			System.arraycopy( tempStr.getBytes(), 0, dataType, 0, tempStr.length() );
			baos.write(dataType);	
			
			baos.write(0);//服务类型  		
			
			baos.write(1);//服务版本
			
			byte[] buffer =new byte[20];
			System.arraycopy(imei.getBytes(), 0, buffer, 0, imei.length() );
			baos.write(buffer);//IMEI
			
			baos.write(1);//无线操作类型
			baos.write(0);//无线信号强度
			baos.write(1);//GPS类型
			
			buffer = new byte[50];
			tempStr = Version.GPS_CRM_VERINFO;
			System.arraycopy(tempStr.getBytes(), 0, buffer, 0, tempStr.length());
			baos.write(buffer);//软件版本说明
			
			baos.write((lon&0xff000000)>>24);//定位点
			baos.write((lon&0x00ff0000)>>16);
			baos.write((lon&0x0000ff00)>>8);
			baos.write((lon&0x000000ff)>>0);
			
			baos.write((lat&0xff000000)>>24);
			baos.write((lat&0x00ff0000)>>16);
			baos.write((lat&0x0000ff00)>>8);
			baos.write((lat&0x000000ff)>>0);
			
			baos.write(0);
			baos.write(0);
			baos.write(0);
			baos.write(0);
			
			baos.write(0xaa);//录音局数
			byte[] reserved = new byte[100];
			baos.write(reserved);//保留
			baos.write(0xaa);//校验字
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte[] databytes = baos.toByteArray();
		
		int packlen = databytes.length;
		byte[] packlenBytes = new byte[4];
		packlenBytes[0] = (byte)( ( packlen & 0xff000000 ) >> 24 );
		packlenBytes[1] = (byte)( ( packlen & 0x00ff0000 ) >> 16 );
		packlenBytes[2] =(byte)( ( packlen & 0x0000ff00 ) >> 8 );
		packlenBytes[3] = (byte)( packlen & 0x000000ff);
		
		System.arraycopy( packlenBytes, 0, databytes, 0, packlenBytes.length );
		
		int len = databytes.length;
		
		int encryptLen;
		
		if(len%8 == 0){
			encryptLen = len;
		}else{
			encryptLen = (len/8+1)*8;
		}
		
		byte[] encryptbyte = new byte[encryptLen];
		
		int key = Security.encrypt( databytes, encryptbyte );

		ByteArrayOutputStream baos1 = new ByteArrayOutputStream( );
		
		seqNo++;
		
		baos1.write((seqNo &0xff00)>>8);
		baos1.write(seqNo&0x00ff);
		
		
		byte[] verbyte = new byte[5];
		String version = Version.GPS_CRM_PROTOCAL_VERINFO;
		System.arraycopy( version.getBytes(), 0, verbyte, 0, version.length() );
		try {
			
			baos1.write(verbyte);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		baos1.write((key &0xff00)>>8);
		baos1.write(key&0x00ff);
		
		baos1.write(0);//algo id
		
		int checksum = GpsUtils.getChkSum(databytes, databytes.length);
		
		baos1.write(checksum);
		
		baos1.write(0);
		baos1.write(0);
		baos1.write(0);
		baos1.write(0);
		baos1.write(0);
		baos1.write(0);
		
		try {
			
			baos1.write(encryptbyte);
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] finalbyte = baos1.toByteArray();
		
		byte[] result = null;
		LoginCheckInfo loginCheckInfo = null;
		
		try {
			result = HttpRequest.sendBytesPostRequest( url, finalbyte, 3, 45 );
			loginCheckInfo = new LoginCheckInfo();
			if(null != result && result.length >= 34 ){

				GpsUtils.byteArraytoInt( result[0], result[1], result[2], result[3] );//报长				
				int codeid = GpsUtils.byteArraytoInt( result[4], result[5], result[6], result[7] );//授权码
				
				if (codeid != Security.getCheckId(AuthorizeType.LOGINAUTHORIZE)){
					loginCheckInfo = null;
					return loginCheckInfo;
				}
				
				byte[] buf = new byte[25];
				System.arraycopy(result, 8, buf, 0, 25);

				byte acktype = result[33];//ACK类型 0 _ 失败  1 _ 成功
				loginCheckInfo.setAcktype(acktype);
				if(acktype == 1){//表示登录成功
					Global.G.setIsLogin(true);
					if (245 > result.length) {
						loginCheckInfo = null;
						Log.e(TAG, "result length less than 245 bytes");
						return loginCheckInfo;
					}
					
					int authorid = GpsUtils.byteArraytoInt( result[34], result[35], result[36], result[37] );//授权码
					PrefsSys.setLoginCheckUgene(authorid);
					Security.Gps_Crm_SetAuthorId(authorid, AuthorizeType.LOGINAUTHORIZE);
					
					String jsonurl = "http://";
					buf = new byte[100];
					System.arraycopy(result, 44, buf, 0, 100);				
					jsonurl = jsonurl + new String(buf);				
					String mJsonUrl = GpsUtils.getStringNozero(jsonurl);					
					Global.G.setJsonUrl(mJsonUrl);
							
					String binaryurl = "http://";
					buf = new byte[100];
					System.arraycopy(result, 144, buf, 0, 100);
					binaryurl = binaryurl + new String(buf);
					String mBinaryUrl = GpsUtils.getStringNozero(binaryurl);
					Global.G.setBinaryUrl(mBinaryUrl);
					
					byte upinfoNum = result[244];//升级信息数
					if(upinfoNum == 0 || 345 > result.length ) return loginCheckInfo;//没有升级信息
					loginCheckInfo.setNewversionNum(upinfoNum);
					
					byte programcode = result[246];										
					buf = new byte[50];
					System.arraycopy(result, 247, buf, 0, 50);
					String newversionno = new String(buf);
					loginCheckInfo.setProVer(GpsUtils.getStringNozero(newversionno));
					
					buf = new byte[45];
					byte upfileway = result[297];//更新方式
					System.arraycopy(result, 298, buf, 0, 45);
					String ip = new String(buf);
					loginCheckInfo.setIp(GpsUtils.getStringNozero(ip));
					
					int port = GpsUtils.byteArraytoInt(result[343], result[344]);
					loginCheckInfo.setPort(port);
					
				}else{
					Log.e(TAG, "ack = 0 fail");
					Global.G.setIsLogin(false);
					return loginCheckInfo;
				}					  
			}
			else{
				loginCheckInfo.setAcktype(2);
			}
			
		} catch (Exception e) {
			loginCheckInfo = null;
			Log.e(TAG, e.toString());
		}

		return loginCheckInfo;
	}

	@Override
	protected void onPostExecute(LoginCheckInfo result) {

		super.onPostExecute(result);
		Message msg = handler.obtainMessage( );
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage( msg );
		
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	
		if (null != context) {
			context = null;
		}
		
		if (null != handler) {
			handler = null;
		}
		
		cancel(true);
	}

}
