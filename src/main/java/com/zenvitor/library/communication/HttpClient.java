/*
 * Sends HTTP GET or POST requests and returns either the response body as text or a short numeric
 * status string, and downloads a URL into a file. The public doRequest and doOuterRequest entry
 * points decide whether to ask for compressed bodies. They then call doRequestInternal, which gets
 * a connection from HardWare.getNetworkConnection, runs the connection-level doRequest, and
 * retries once. Callers must tell a body from codes such as "254" (no connection or an exception),
 * "255" (the thread was interrupted), an HTTP error status, "1023" or "1024". LoadFile streams a
 * download into a temporary file beside the target and renames it only after a size check. Both
 * read loops check for thread interruption between reads so the work can be cancelled.
 */
package com.zenvitor.library.communication;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.evdeto.net.NetworkTrafficStatsian;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpClient {

	/**
	 * Used as the log tag and as the traffic-statistics tag for text requests.
	 */
	public static String TAG = "MbHttpClient";

	public static String sessionId = "";

	private HttpClient() {}

	/**
	 * Both timeouts are in milliseconds (90 seconds) and are applied to every connection opened
	 * here, including downloads.
	 */
	public static final int timeoutConnection = 90000;
    public static final int timeoutRead = 90000;

	/**
	 * Asks for gzip or deflate unless HardWare reports the WAP network type, where it asks for
	 * identity. A null content sends a GET, any non-null content (even "") sends a POST.
	 */
	public static String doRequest(Context context, String urlString, String charSet, String content, boolean encryed, boolean decryed) {
        boolean isGzip;
        if (HardWare.getNetType() == HardWare.kWapType) {
            isGzip = false;
        } else {
            isGzip = true;
        }
        return doRequestInternal(context, urlString, charSet, content, isGzip, encryed, decryed);
    }

    /**
     * Always requests identity encoding, whatever the network type.
     */
    public static String doOuterRequest(Context context, String urlString,
                                        String charSet, String content,boolean encryed, boolean decryed) {
        return doRequestInternal(context, urlString, charSet, content, false, encryed, decryed);
    }

    /**
     * Same as the overload above, with decryed fixed to false.
     */
    public static String doOuterRequest(Context context, String urlString,
                                        String charSet, String content, boolean encryed) {
        return doRequestInternal(context, urlString, charSet, content, false, encryed, false);
    }


    /**
     * A null charSet becomes "UTF-8". Keep-alive is never requested on this path, and there is at
     * most one retry, so at most two connections are opened per call.
     */
    private static String doRequestInternal(Context context, String urlString,
                                            String charSet, String content, boolean isGzip, boolean encryed, boolean decryed) {
        if (charSet == null) {
            charSet = "UTF-8";
        }
        HttpURLConnection uc = HardWare.getNetworkConnection(urlString, encryed, decryed);
        String response = doRequest(uc, charSet, content, isGzip, decryed, false);
        // "1023" means no valid response code was received; retry once with a new connection
        if(("1023").equals(response)){
            uc = HardWare.getNetworkConnection(urlString, encryed, decryed);
            response = doRequest(uc, charSet, content, isGzip, decryed, false);
        }
        return response;
    }

    /**
     * Returns the body, or a status string on failure. The caller owns the retry decision, and
     * this method always disconnects uc in its finally block.
     */
    private static String doRequest(HttpURLConnection uc, String charSet,
                                   String req, boolean isGzip, boolean decryed,boolean keepAlive) {
        String msg = "";
        InputStream is;
        try {
            if (uc == null) {
                if (GenConstant.DEBUG)
                    Log.e(TAG, "doRequest url connection is null");
                return "254";
            }

            uc.setConnectTimeout(timeoutConnection);
            uc.setReadTimeout(timeoutRead);
            if(keepAlive){
                HardWare.setKeepAlive(uc);
            }
			// On API levels above HONEYCOMB_MR2 the request asks the server to close the
			// connection after the response.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR2){
				uc.setRequestProperty("Connection", "close");
			}
            uc.setRequestProperty("Accept", "*/*");
			if(isGzip) {
				uc.setRequestProperty("Accept-Encoding", "gzip, deflate");
			}else{
				uc.setRequestProperty("Accept-Encoding", "identity");
			}
            // charSet is sent only as this header. The POST body and the decoded response both use
            // the platform default charset.
            uc.setRequestProperty("Charset", charSet);

            uc.setUseCaches(false);
            uc.setDoInput(true);
            // The whole request body is written and closed before connect(), so the POST is
            // complete before the status is read.
            if (req != null) {
                uc.setDoOutput(true);
                uc.setRequestMethod("POST");
                uc.getOutputStream().write(req.getBytes());
                uc.getOutputStream().flush();
                uc.getOutputStream().close();
            } else {
                uc.setRequestMethod("GET");
            }

            if (GenConstant.DEBUG) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    NetworkTrafficStatsian.registerTrafficStatic(TAG);
                    NetworkTrafficStatsian.TrafficStart(TAG);
                }
            }

	        uc.connect();
            // Interruption after connecting cancels the request with "255" before any body is
            // read.
            if (Thread.currentThread().isInterrupted()) {
                return "255";
            }
            int resCode;
			// An IOException here becomes 500, which the branch below returns as "500".
			try{
	            resCode = uc.getResponseCode();
			}catch(IOException ioe){
				resCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
			}
            if(GenConstant.DEBUG)
                Log.e(TAG, "resCode------" + resCode +"/msg:"+uc.getResponseMessage());
	        // Any status of 400 or more is returned as its decimal text, for example 404 gives
	        // "404". A code of -1 (no valid HTTP status line) gives "1023", which
	        // doRequestInternal retries.
	        if (resCode >= 400) {
				if(resCode==HttpURLConnection.HTTP_FORBIDDEN){
					return "403";
				}else {
					return "" + resCode;
				}

	        } else if(resCode==-1){
		    	return "1023";
		    }

			boolean cancel = false;
			try {
	            // The body is unpacked according to Content-Encoding. GZIPInputStream reads the gzip
	            // header in its constructor, so a gzip-labelled body that is not gzip fails here.
	            // That returns "1024", which is not retried.
	            String encoding = uc.getContentEncoding();
	            if (isGzip && "gzip".equalsIgnoreCase(encoding)) {
	                try {
	                    is = new GZIPInputStream(uc.getInputStream());
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    return "1024";
	                }
	            } else if (isGzip && "deflate".equalsIgnoreCase(encoding)) {
	                is = new InflaterInputStream(uc.getInputStream());
	            } else {
	                is = uc.getInputStream();
	            }
	            // The whole body is collected in memory in 1 KB reads before it is turned into a
	            // String.
	            byte[] buf = new byte[1024];
	            int iBufferLength = 0;
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while(true){
	                // Interruption between reads marks the request cancelled; the stream is closed
	                // and "255" is returned, discarding what was read.
	                if (Thread.currentThread().isInterrupted()) {
	                    cancel = true;
	                    break;
	                }
	                if(is == null){
	                    break;
	                }
	                try {
	                    iBufferLength = is.read(buf);
	                } catch (EOFException eofe) {
	                    eofe.printStackTrace();
	                    break;
	                }
	                if (iBufferLength < 0)
	                    break;
	                bos.write(buf, 0, iBufferLength);
				}
				try {
	                is.close();
				} catch (Exception e) {
				}
	            if(cancel){
	            	bos.close();
	            	return "255";
	            }
	            if (GenConstant.DEBUG) {
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	                    NetworkTrafficStatsian.TrafficStop(TAG);
	                }
	            }
				msg = new String(bos.toByteArray());
                bos.close();
	        }catch(Exception e){
	   			if(GenConstant.DEBUG)
	   				e.printStackTrace();
	   			// Any other failure while opening or reading the body gives "254".
	   			return "254";
	   		}
        }catch(Exception e){
   			if(GenConstant.DEBUG)
   				e.printStackTrace();
   			return "254";
   		} finally {
            if (uc != null) {
                uc.disconnect();
            }
        }
        return msg;
    }

    /**
     * Convenience GET with a default charset, going through the network-type gzip choice.
     */
    public static String doRequest(Context context, String urlString, boolean encryed) {
        return doRequest(context, urlString, null, null,encryed, false);
    }

    public static String doRequest(Context context, String urlString, boolean encryed, boolean decryed) {
        return doRequest(context, urlString, null,null, encryed, decryed);
    }

	/**
	 * Returns true only when the download was written and, for network downloads, renamed onto
	 * fileName. A null or empty URL or file name returns false without touching any file.
	 */
	public static boolean LoadFile(String fullUrl, String fileName)
	{
		HttpURLConnection uc = null;
        InputStream is = null;
        BufferedOutputStream fos = null;
        byte[] buf = new byte[1024];
        int numRead = 0;
        boolean cancel = false;
        int conLength = 0;
        File part = null;
        if(fullUrl==null|| "".equals(fullUrl)){
        	return false;
        }
        if(fileName==null|| "".equals(fileName)){
        	return false;
        }
        if (GenConstant.DEBUG)
            Log.d(TAG, "start load file=" + fullUrl);
        try {
            uc = HardWare.getNetworkConnection(fullUrl, false, false);
            if (uc != null) {
    	        uc.setConnectTimeout(timeoutConnection);
    	        uc.setReadTimeout(timeoutRead);
                // Keep-alive is set first, then on newer API levels "Connection: close" is added
                // as in the text request path.
                HardWare.setKeepAlive(uc);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR2){
					uc.setRequestProperty("Connection", "close");
				}
                is = uc.getInputStream();
                if (GenConstant.DEBUG) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        NetworkTrafficStatsian.registerTrafficStatic("ImagesManager");
                        NetworkTrafficStatsian.TrafficStart("ImagesManager");
                    }
                }
		        uc.connect();
		        int resCode = uc.getResponseCode();
		        // On an error status the stream is dropped, so nothing is read or written for this
		        // response.
		        if (resCode >= 400) {
		        	if (is != null) {
		        		is.close();
		        		is = null;
		        	}
                }
            } else {
                is = HttpClient.class.getResourceAsStream(fullUrl.replace("file://", ""));
            }

            if (is != null) {
                // A classpath resource has no length, so -1 is used, which makes the later size
                // check pass.
                conLength = uc != null ? uc.getContentLength() : -1;
                // Written beside the target and renamed onto it once complete: a half-written target
                // would pass for the downloaded picture, and a decode of it (under another scale
                // type, which does not wait for this download) fails and deletes it.
                File f = part = File.createTempFile("load", ".part", new File(fileName).getParentFile());
                try {
                	// If the temporary file cannot be opened, fos stays null and the first write
                	// throws, which ends up in the failure path below.
                	fos = new BufferedOutputStream(new FileOutputStream(f));
                } catch (Exception e) {
                	if(GenConstant.DEBUG)
                		Log.d(TAG, "fos Exception && fileName:"+fileName+"/e:"+e.toString());
                }
                while (true) {
                    // Interruption sets cancel; the streams are closed first, then the exception
                    // below sends the call through the same cleanup as a failure.
                    if (Thread.currentThread().isInterrupted()) {
                	cancel = true;
                        break;
                    }
                    if(is==null){
                    	break;
                    }
                    try{
                	    numRead = is.read(buf);
                	}catch (EOFException eofe) {
                    	eofe.printStackTrace();
                    	break;
                	}
                    if(numRead<0){
                    	break;
                    }
                    fos.write(buf, 0, numRead);
                }
            }

            if (GenConstant.DEBUG) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    NetworkTrafficStatsian.TrafficStop("ImagesManager");
                }
            }
            // The buffered output must be flushed and closed before the length check reads the
            // file size.
            if(fos!=null){
            	 fos.flush();
                 fos.close();
            }
            if(is!=null){
            	try {
            		is.close();
            	} catch (Exception e) {
            	}
            }
            if(cancel){
            	throw new Exception("user cancel LoadFile!");
            }
        } catch (Exception e) {
	    	// Every failure deletes the target file, including a file that existed before the
	    	// call, and the partial download.
	    	if (fos != null) {
	    		try {
	    			fos.close();
	    		} catch (Exception e1) {
	    		}
	    	}
	    	if (is != null) {
	    		try {
	    			is.close();
	    		} catch (Exception e1) {
	    		}
	    	}
	    	File f = new File(fileName);
	    	if (part != null)
	    		part.delete();
	        f.delete();
            if (GenConstant.DEBUG) {
                Log.e(TAG, " load file=" + fullUrl + ", exception " + e.toString());
            }
            return false;
        } finally {
            // The connection is disconnected on every exit, including the failure path.
            if (uc != null) {
		    	uc.disconnect();
		    }
        }

        File f = part != null ? part : new File(fileName);
        // A file shorter than 80% of Content-Length is deleted and rejected. For example, with
        // conLength 10000 the threshold is 8000, so 7999 bytes fails and 8000 passes. With
        // conLength -1 the threshold is -0.8, so any size passes.
        if(((int)f.length())< (conLength*0.8)){
        	f.delete();
            if (GenConstant.DEBUG) {
                Log.e(TAG, "check file length:"+fileName+"===length:"+f.length()+";uc"+" conlength="+conLength+"====return false");
            }
      	  	return false;
        }
        // The rename is the only step that puts content at fileName. If it fails, the temporary
        // file is removed and the call reports failure.
        if (part != null && !part.renameTo(new File(fileName))) {
        	part.delete();
        	return false;
        }
        if (GenConstant.DEBUG) {
            Log.e(TAG, "finish load file=" + fullUrl);
        }
        return true;
	}
}
