/*
 * Sends a request with its payload and token, then posts the response together with the callback
 * and requestId to the session manager's main-thread handler as a UiUpdateTask.
 */
package unnamed;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class RequestTask implements Runnable {
  public final DirectSessionManager client;
  public final String endpoint;
  public final JSONObject payload;
  public final String token;
  public final long sentTime;
  public final Consumer callback;
  public final int requestId;
  public RequestTask(DirectSessionManager client,String endpoint,JSONObject payload,String token,long sentTime,Consumer callback,int requestId){this.client=client;this.endpoint=endpoint;this.payload=payload;this.token=token;this.sentTime=sentTime;this.callback=callback;this.requestId=requestId;}
  /**
   * Any exception becomes ok false with code network, and sentElapsed is stamped on every
   * response.
   */
  @Override
  public final void run(){JSONObject response;try{response=DirectSessionManager.request(endpoint,payload,token);}catch(Exception e){response=JsonHelper.jsonOf("ok",false,"code","network");}JsonHelper.put(response,"sentElapsed",sentTime);client.mainHandler.post(new UiUpdateTask(client,callback,requestId,response,0));}
}
