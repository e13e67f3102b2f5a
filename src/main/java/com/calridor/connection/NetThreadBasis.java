/*
 * Runs one blocking HTTP exchange with HttpURLConnection on behalf of a thread subclass. Callers
 * set the URL, params and mode, plus an image path and form field name for uploads, then call
 * fetchData, which builds the URL, picks a proxy, hands off to send for headers and body, checks
 * the reply and reads it through readResponse. send and readResponse keep the live connection and
 * input stream in fields, which stopThread, called from another thread, closes after clearing the
 * volatile running flag that these stages recheck. reportError reuses the same path to post an
 * error log synchronously.
 */
package com.calridor.connection;

import android.content.Context;
import android.os.SystemClock;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 网络处理基础类，该类可助于统一接口。
 */
public class NetThreadBasis extends Thread{

	/**
	 * 连接对象
	 */
	private HttpURLConnection connection;

	/**请求参数，GET方式时拼接在URL后面*/
	private Map<String, String> params;

	/** 网络地址 */
	private String requestUrl;

	/**请求方法*/
	private int requestMode;

	/** 开始连接HTTP的时间值 */
	private long requestStartTime;

	/**
	 * 读取的输入流
	 */
	private InputStream inputStream;

	/**用来区分是否调试模式，调试模式下在控制台简单输出一些使用的字符串之类*/
	@SuppressWarnings("unused")
	private boolean debug = false;
	
	/** 链接是否是终止状态，true正常，false终止 */
	protected volatile boolean running = true;

	/**
	 * 停止标记，同时用作同步锁
	 */
	private StopFlag stopFlag = new StopFlag();

	/**
	 * Set after the request in send and used there only to derive latency.
	 */
	@SuppressWarnings("unused")
	private long endTime;

	/**连接耗时的一半*/
	private long latency;

	/**换行替代字符串*/
	private final String lineEnd = "\r\n";

	/**前边开始边界字符串*/
	private final String boundaryPrefix = "--";

	/**参数拼装的边界字符串*/
	private final String boundary = "*****";

	/**
	 * Sent as the filename of the file part in modes 3 and 4, whatever file imagePath names.
	 */
	private final String imageFileName = "image.jpg";
	
	/**图片的地址*/
	private String imagePath="/sdcard/image.JPG";

	/**
	 * 上传表单之后在接口中的名字
	 * */
	private String formFieldName="facefile";

	String multipartType = "multipart/form-data";
	String boundaryMarker = "--";
	String fixedBoundary = "****************fD4fH3gL0hK7aI6";

	/**平台相关的相关行分隔符*/
	String lineSeparator=System.getProperty("line.separator");

	protected final String loginPath = "/user/login?";

	/**
	 * 停止线程
	 */
	public final boolean stopThread() {
		// Only the first call does the shutdown and returns true; later calls return false. The
		// lock guards only the flag: the worker thread never takes it, so it may still be using
		// inputStream or connection while they are closed here.
		boolean result = false;
		synchronized (stopFlag) {
			if (stopFlag.stopped) {
				return result;
			}
			stopFlag.stopped = true;
			// Cleared before closing so that send, readResponse and fetchData, on seeing running
			// false, return "" instead of using the closed stream.
			running = false;
			if (debug) {
				System.out.println("xy-NetThreadBassis:disconnect");
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != connection) {
				connection.disconnect();
			}
		}
		if (debug) {
			System.out.println("xy-NetThreadBassis:停止线程");
		}
		return true;
	}

	/**
	 * 创建连接,debug
	 * @param proxy
	 * @param params
	 * @param requestMode,1 post 参数形式
	 * 					 multipart/form-data
	 * 
	 * @throws IOException
	 */
	private String send(URL requestUrl, Proxy proxy, Map<String, String> params,
			int requestMode) throws IOException {
		// Returns "" if stopped or if reading the header throws, null if the reply has no
		// Content-Type, else its value; fetchData then asks the connection field set here for the
		// response code.
		String contentType = "";

		//获取APN
		String apn=NetStateManager.getExtraInfo();
		DebugUtil.printWithTag("xy-NetThreadBassis:", "获取到的APN为:"+apn);
		//判定是不是wap接入点
		if(apn!=null&&("".equals(apn)||apn.indexOf("wap")!=-1)){
			DebugUtil.printWithTag("xy-NetThreadBassis:", "wap接入点");
			connection = (HttpURLConnection) requestUrl.openConnection();
		}else{
			DebugUtil.printWithTag("xy-NetThreadBassis:", "不是wap接入点");
			if (proxy != null) {
				connection = (HttpURLConnection) requestUrl.openConnection(proxy); 
			} else {
				connection = (HttpURLConnection) requestUrl.openConnection();
			}
		}

		//设置连接超时时长,20秒
		connection.setConnectTimeout(20 * 1000);

		//设置读取超时时长
		connection.setReadTimeout(AppConfig.shortTimeoutMs);
		// Output is enabled for every mode; only mode 5 turns it off again, since it sends no
		// body.
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches (false);

		// Modes: 1 urlencoded POST, 2 GET, 3 multipart upload of the image alone, 4 multipart POST
		// of the image plus text fields, 5 GET with no body; any other value writes nothing here.
		switch (requestMode) {
		
		
		// Body order: opening boundary, file part header, image bytes, the text from
		// buildMultipartBody, the parts from writeFormParams, then the closing "--*****--" line.
		// The read timeout is raised to longTimeoutMs for the upload.
		case 4:
			connection.setReadTimeout(AppConfig.longTimeoutMs);
			StringBuffer sbf=StringUtils.buildMultipartBody(params);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Accept-Charset", "utf-8");
			connection.setRequestProperty("Charset", "UTF-8");
			// The boundary named here, "*****", matches the "--*****" lines written into the body.
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			DataOutputStream  dos = new DataOutputStream( connection.getOutputStream() );

			dos.writeBytes(boundaryPrefix + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"" + formFieldName + "\";filename=\"" + imageFileName +"\"" + lineEnd);
			dos.writeBytes(lineEnd);

			FileInputStream fInStream = new FileInputStream(imagePath);
			int bytesRead = -1;

			byte[] buffer = new byte[1024];
			System.out.println("");
			try {
				// Copies the file 1024 bytes at a time; read gives -1 at end of file, and a short
				// last read writes only bytesRead bytes.
				while((bytesRead = fInStream.read(buffer)) != -1)
				{
					dos.write(buffer, 0, bytesRead);
				}
				dos.writeBytes(lineEnd);
			} finally {
				// Closes the file even if writing to the connection throws.
				fInStream.close();
			}
			
			try {
				dos.writeBytes(sbf.toString());
				System.out.println("xy-NetThreadBassis:"+sbf.toString());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			writeFormParams(params,dos);
			dos.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
			dos.flush();
			dos.close();
			break;
		
		
		// The timer starts just before the urlencoded body is written.
		case 1:

			connection.setRequestMethod("POST");

			// 得到所有参数的组拼字符串
			StringBuffer sb = StringUtils.buildEncodedParams(params);

			if(debug){
				System.out.println("xy-NetThreadBassis:params:" + sb + "\r\n|xy-NetThreadBassis:login-" + this.requestUrl);
			}

			// 开始连接HTTP的时间值
			requestStartTime = SystemClock.elapsedRealtime();
			// Writing the body opens the connection; fetchData reads the reply later.
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeBytes(sb.toString());
			out.flush();
			out.close();
			break;

		case 2:

			connection.setRequestMethod("GET");

			//开始连接HTTP的时间值
			requestStartTime = SystemClock.elapsedRealtime();
			connection.connect();
			break;

		// No request method is set in this mode; the params already sit in the query string added
		// by fetchData.
		case 3:

			String req_type = "multipart/form-data";
			connection.setRequestProperty("Content-Type", req_type + ";boundary="+boundary);
			connection.setReadTimeout(AppConfig.longTimeoutMs);

			DataOutputStream ds = new DataOutputStream( connection.getOutputStream() );  

			ds.writeBytes(boundaryPrefix + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"" + formFieldName + "\";filename=\"" + imageFileName +"\"" + lineEnd);
			ds.writeBytes(lineEnd);

			FileInputStream fStream = new FileInputStream(imagePath);

			int bytes = -1;

			byte[] bf = new byte[1024];
			System.out.println("");
			try {
				while((bytes = fStream.read(bf)) != -1)
				{
					ds.write(bf, 0, bytes);
				}
				ds.writeBytes(lineEnd);

				// The closing boundary follows the file part directly, as this mode has no text
				// fields.
				ds.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
			} finally {
				fStream.close();
			}

			ds.flush();
			ds.close();
			break;

		case 5:
			
			// Writes no body, so output is turned off; "Connection: close" asks the server to drop
			// the socket after replying.
			connection.setDoOutput(false); 
			connection.setRequestMethod("GET");
			connection.setRequestProperty("User-Agent","");
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

			//开始连接HTTP的时间值
			requestStartTime = SystemClock.elapsedRealtime();
			connection.connect();
			break;

		default:
			break;
		}

		// 得到返回data的结束时间
		endTime = SystemClock.elapsedRealtime();
		// Half the elapsed time, e.g. start 1000 ms and end 1400 ms give 200. Modes 3 and 4 do not
		// set requestStartTime in this call, so it keeps its earlier value, 0 if none.
		latency=(endTime - requestStartTime)/2;

		// A stop during the request returns "" without touching the reply.
		if (null == connection || !running) {
			return contentType;
		}

		//开始取出返回的数据
		try {
			// An exception here leaves contentType "", so fetchData then decides by response code
			// alone.
			contentType = connection.getHeaderField("Content-Type");
		} catch (Exception e) {
		}

		return contentType;
	}
	
/**
 * When userInfo has a numeric uid and a pcode over 5 characters, uid, pcode and phone=1 go into
 * the caller's own map. params must then be non-null, and it keeps these entries.
 */
private void writeFormParams(Map<String, String> params,DataOutputStream dos){
		
		// Credentials are added only when both checks pass, e.g. uid "42" with pcode "abcdef" (6
		// chars) qualifies, while pcode "abcde" does not.
		if(AppConfig.userInfo!=null){
			String uid=AppConfig.userInfo.getUserIdOrDefault();
			String pcode=AppConfig.userInfo.getPasscode();
			if(uid!=null&&StringUtils.isInteger(uid)&&pcode!=null&&pcode.length()>5){
				params.put("uid", uid);
				params.put("pcode", pcode);
				params.put("phone", "1");
			}
			
		}
		
		//按照params的格式拼装
		StringBuilder sb=new StringBuilder();
		if (params != null) {
			Set<Entry<String, String>> entryset = params.entrySet();
			Iterator<Entry<String, String>> iterator = entryset.iterator();

			Entry<String, String> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				if (entry != null) {
					// Each entry becomes a part, e.g. a=1 gives "--*****", the Content-Disposition
					// line with name "a", a blank line and "1", separated by the platform line
					// separator rather than lineEnd.
					sb.append("--" + boundary + lineSeparator);
					sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineSeparator);
					sb.append(lineSeparator);
					sb.append(entry.getValue() + lineSeparator);
				}
			}
		} 
		
		try {
			// Names and values are sent as UTF-8 bytes.
			dos.write(sb.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 读取数据
	 * @return 获取返回的数据，字符串形式
	 * @throws IOException
	 */
	private String readResponse() throws IOException {
		// Returns null only when there is no connection; a stop before or after reading, or a
		// reply of exactly "{}", gives "".
		String data;
		if (null != connection && running) {
			inputStream = connection.getInputStream();
			int read;
			StringBuffer sbf = new StringBuffer();

			// Reads one byte at a time and stores each as a char from 0 to 255, so sbf holds the
			// raw bytes.
			while (-1 != (read = inputStream.read())) {
				sbf.append((char) read);
			}
			// 当读取完毕后关闭输入流
			inputStream.close();
			// 当读取完数据后，断开连接

			connection.disconnect();
			if (!running) {
				if (debug) {
					System.out.println("xy-NetThreadBassis:--获取在获取数据时取消，返回空数据");
				}
				return "";
			}
			// Turning the chars back into bytes with ISO-8859-1 restores the original bytes
			// exactly, which are then decoded as UTF-8: a two-byte UTF-8 character read as two
			// chars becomes one.
			data = new String(sbf.toString().getBytes("ISO-8859-1"),"utf8");

			//判断是不是返回空的数据{}，是的话
			if ("{}".equals(data)) {
				if (debug) {
					System.out.println("xy-NetThreadBassis:--获取到{}");
				}
				return "";
			}

			if (!running) {
				return "";
			}
			if (debug) {
				System.out.println("xy-NetThreadBassis:--返回网络连接取得的数据：" + data);
			}
		} else if (null != connection) {
			// Stopped before reading: the connection is closed and "" returned.
			connection.disconnect();
			data = "";
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * 获取网络处理后的内容，本方法为同步,客户端生成，返回文本，图片
	 * @return 获取返回的数据，字符串形式，请使用其他方法转换为需要的形式
	 */
	protected final String fetchData() throws MalformedURLException, IOException {
		String data = "";
		// Already stopped: returns "" without any network call.
		if (running) {
			if (debug) {
				System.out.println("xy-NetThreadBassis:--开始获取数据");
			}
			if (debug) {
				System.out.println("xy-NetThreadBassis:连接网络地址:"+requestUrl);
			}

			URL url = new URL(requestUrl);
			String contentType = "";
			int responseCode = -1;
			//得到所有参数的组拼字符串
			StringBuffer sb = StringUtils.buildEncodedParams(params);

			// Modes 3 and 2 put the params in the query string as requestUrl + "?" + the encoded
			// text, with the "?" added even when that text is empty; mode 1 posts them as the body
			// instead.
			if (requestMode==3) {
				if(debug){
					System.out.println("xy-NetThreadBassis:params:" + sb + "\r\n|xy-NetThreadBassis:login-" + requestUrl);
				}
				//在URL拼接参数
				url = new URL(requestUrl + "?" + sb.toString());
				if (debug) {
					System.out.println("xy-NetThreadBassis:获取网络连接的图片地址:"+requestUrl + "?" + sb.toString());
				}
			} else  if (requestMode==2) {
				//使用GET方式，在URL拼接
				url = new URL(requestUrl + "?" + sb.toString());
			}

			// A proxy is used only when retryCount is exactly 3 and the system reports a default
			// host and port. It is used as a Proxy.Type.HTTP proxy.
			Proxy proxy = null;
			//获取系统指定的代理
			//判定是不是第3次
			if (AppConfig.retryCount==3) {
				//当前的设置
				String proxyHost = android.net.Proxy.getDefaultHost();
				int proxyPort = android.net.Proxy.getDefaultPort();
				// getDefaultPort gives -1 when no system proxy is set, so no proxy is built.
				if (null != proxyHost && -1 != proxyPort) {
					InetSocketAddress isa = new InetSocketAddress(proxyHost, proxyPort);
					proxy = new Proxy(Proxy.Type.HTTP, isa);
				}
			}

			//返回连接的headFiled
			contentType = send(new URL(NetBasis.route(url.toString())), proxy,params, requestMode);
			// Reads the status from the connection send left in the field.
			responseCode = connection.getResponseCode();
			if (debug) {
				System.out.println("xy-NetThreadBassis:--contentType:"+contentType+"\r\n|xy--responseCode:"+responseCode);
			}

			// Any status but 200, e.g. 204 or 304, or a missing Content-Type, discards the body
			// and yields "".
			if (contentType == null || responseCode != 200) {
				if(debug){
					System.out.println("xy-NetThreadBassis:--当前contentType:"+contentType+"，判断结果:"+(contentType==null)+"\r\n|xy--当前responseCode:"+responseCode+",判断结果："+(responseCode!=200));
				}
				data = null;
				connection.disconnect();
			} else {
				data = readResponse();
			}

			if (null == data) {
				data = "";
			}

			// Any empty result, from failure, "{}" or a stop, holds this thread for 10 seconds;
			// stopThread does not interrupt the sleep, so the check below sees a stop only
			// afterwards.
			if (data.length() == 0) {
				if (debug) {
					System.out.println("xy-NetThreadBassis:--数据长度为："+data.length());
				}
				if (debug) {
					System.out.println("xy-NetThreadBassis:read 到空数据了");
				}

				//读不到数据时休息10秒
				try {
					sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!running) {
					return "";
				}

			}
		}
		return data;
	}

	/**
	 * 设置连接时的请求参数
	 * @param params
	 */
	public final void setParams(Map<String, String> params) {
		// The map is kept by reference, not copied.
		this.params = params;
	}


	/**
	 * 设置网络请求方法
	 * @param requestMode
	 */
	public final void setRequestMode(int requestMode) {
		this.requestMode = requestMode;
	}

	/**
	 * 请求的网络地址
	 * @param url 网络URL
	 */
	public final void setRequestUrl(String url) {
		this.requestUrl = url;
	}

	/**
	 * 设置上传图片的路径
	 * @param filePath 图片的绝对路径
	 */
	public final void setImagePath(String filePath){
		// Opened with FileInputStream in modes 3 and 4; a missing file makes send throw
		// FileNotFoundException.
		imagePath = filePath;
	}

	/**
	 * 设置表单名字
	 * @param formFieldName
	 */
	public final void setFormFieldName(String formFieldName) {
		this.formFieldName = formFieldName;
	}


	/**
	 * 判断网络情况
	 * @param context 上下文
	 * @return true有网络，false没有网络
	 */
	public static boolean checkNet(Context context) {
		boolean result=false;
		if(context==null){
			DebugUtil.logErrorWithTag("xy-NetThreadBassis:", "checkNet:上下文对象为空");
		}else{
			//初始化
			if(!NetStateManager.isInitialized()){
				NetStateManager.init(context);
			}
			if (NetStateManager.isNetworkAvailable()) {
				result=true;
			}
		}
		return result;
	}

	/**标识当前线程是否已经停止*/
	private final class StopFlag {
		/**
		 * Set once under its own lock by stopThread and never cleared, so an object can be stopped
		 * only once.
		 */
		public boolean stopped = false;

		public StopFlag() {}
	}

	/**
	 * 将错误上报到服务器
	 * @param errorType 错误类型
	 * @param errorText 错误的文本上下文
	 */
	public final void reportError(int errorType, String errorText) {
		// Overwrites this object's URL, params and mode, so any earlier request settings are lost.
		requestUrl="http://log.example/interface/userlog.php";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", "1");
		DebugUtil.printWithTag("xy-NetThreadBassis:", "错误文本:"+errorText);
		// Type -7 sends type=2 and -5 sends type=1, each with txt; any other type posts only
		// phone=1.
		switch (errorType) {
		// 服务器返回的数据格式不正确
		case -7:
			DebugUtil.printWithTag("xy-NetThreadBassis:", "错误类型：服务器返回的格式不正确");
			params.put("type", "2");
			params.put("txt",errorText);
			break;

			// 服务器返回空数据
		case -5:
			DebugUtil.printWithTag("xy-NetThreadBassis:", "错误类型：服务器返回空数据");
			params.put("type", "1");
			params.put("txt", errorText);
			break;
			
		default:
			break;
		}
		
		this.params = params;
		// Mode 1 posts the params urlencoded; fetchData runs on the calling thread, so the caller
		// waits, 10 seconds longer when the reply is empty.
		requestMode = 1;
		String result = "";
		// Network errors are printed and leave result "", which is then logged as an empty report.
		try {
			result = fetchData();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (result.equals("")) {
			DebugUtil.logErrorWithTag("xy-NetThreadBassis:", "错误报告返回空");
		} else {
			// Only the exact reply "OK" is logged as success; any other text logs nothing.
			if(result.equals("OK")){
				DebugUtil.printWithTag("xy-NetThreadBassis:", "错误报告提交成功");
			}
		}
	}

}
