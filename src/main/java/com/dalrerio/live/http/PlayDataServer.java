/*
 * Declares the Retrofit endpoints for the live-play backend. Every call hits the base URL with a
 * fixed service query parameter that names the remote operation, and any @Query arguments are
 * appended after it. Each method returns an RxJava Observable of the raw ResponseBody, so callers
 * parse the body themselves, as PlayLongConnectHelper does with Gson for hot-program tips.
 */
package com.dalrerio.live.http;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlayDataServer {

    @GET("?service=ConfigService.settings")
    Observable<ResponseBody> getRemoteConfig();

    @GET("?service=MessageService.tips&type=1&version=1")
    Observable<ResponseBody> getHotProgramData();

    @GET("?service=HistoryService.info")
    Observable<ResponseBody> getHistoryChannel(@Query("version")String version, @Query("type") String type, @Query("sid") String sid, @Query("channel") String channel);

    @GET("?service=NewProgramService.ExitAppRecommend&version=2.3.6")
    Observable<ResponseBody> getExitAppRecommend(@Query("region") String region, @Query("appversion") String appVerison, @Query("source") String source);

    @GET("?service=NetliveService.getProgramDetail")
    Observable<ResponseBody> getNetLiveInfo(@Query("version") String version, @Query("sids") String ids);

    @GET("?service=TurnPlayService.info")
    Observable<ResponseBody> getTurnProgramInfo(@Query("version")String version, @Query("sid")String sid, @Query("type")String type);

    @GET("?service=TurnPlayService.program")
    Observable<ResponseBody> getTurnProgramList(@Query("version")String version, @Query("code")String channelCode);

    /**
     * Same endpoint as the overload above; passing a date adds the play_date parameter, while the
     * two-argument form leaves it out entirely.
     */
    @GET("?service=TurnPlayService.program")
    Observable<ResponseBody> getTurnProgramList(@Query("version")String version, @Query("code")String channelCode, @Query("play_date")String date);

    @GET("?service=RecommendService.epg")
    Observable<ResponseBody> getReviewData(@Query("c")String channelCode, @Query("d")String date);

    /**
     * Shares RecommendService.epg with the overload above but sends version and appversion instead
     * of the d date parameter.
     */
    @GET("?service=RecommendService.epg")
    Observable<ResponseBody> getReviewData(@Query("c")String channelCode, @Query("version")String version, @Query("appversion")String appversion);
}
