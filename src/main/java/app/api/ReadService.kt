/*
 * Declares Retrofit calls for repeat topics and small lessons. They list topics, read one topic or
 * lesson by id, post a body for one question in a session, and read the session's score for a
 * topic. markRepeatTopicQuestions and getSessionMarkScore both take session_id as a query value.
 */
package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.ReadDataBean
import com.lorvevia.ergedd.data.ReadDetailBean
import com.lorvevia.ergedd.data.ReadResultBean
import com.lorvevia.ergedd.data.ReadScoreBean
import com.lorvevia.ergedd.data.SmallLessonBean
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ReadService {
    @GET("v3/session_mark_audio_score")
    @Headers("Domain-Name: v3", "Cache-Control:no-store")
    fun getSessionMarkScore(@Query("session_id") id: String,
                            @Query("topic_id") topicId: Int): Call<ApiResponse<ReadResultBean>>

    @GET("v3/repeat_topics")
    @Headers("Domain-Name: v3", "Cache-Control:no-store")
    fun getRepeatTopics(): Call<ApiResponse<List<ReadDataBean>>>

    @GET("v4/small_lessons/{id}")
    @Headers("Domain-Name: v4", "Cache-Control:no-store")
    fun getSmallLesson(@Path("id") id: Int): Call<ApiResponse<SmallLessonBean>>

    /**
     * The session and question ids go in the query string and the raw RequestBody is the body.
     * This is the only call here without no-store.
     */
    @POST("v3/mark_repeat_topic_questions")
    @Headers("Domain-Name: v3")
    fun markRepeatTopicQuestions(@Query("session_id") sessionId: String,
                                 @Query("question_id") questionId: Int,
                                 @Body body: RequestBody): Call<ApiResponse<ReadScoreBean>>

    @GET("v3/repeat_topics/{id}")
    @Headers("Domain-Name: v3", "Cache-Control:no-store")
    fun getRepeatTopicDetail(@Path("id") id: Int): Call<ApiResponse<ReadDetailBean>>
}
