/*
 * Gives one shared instance of each API service interface, built on first access by a client
 * factory. Kotlin's default lazy is synchronized, so each service is created only once even under
 * concurrent first access, and is then reused for the life of the process. The JvmStatic getters
 * hand Java callers the same instances as static methods.
 */
package com.brironix.ergedd.api

import app.api.AppConfigService
import app.api.AudioApi
import app.api.CategoryService
import app.api.CourseService
import app.api.FeedbackService
import app.api.GameDetailService
import app.api.OrderService
import app.api.ReadService
import app.api.UserApi
import app.api.VideoApi
import app.api.client.ApiClient
import app.api.client.ApiClientV2

import kotlin.jvm.JvmStatic

object Api {
    /**
     * Property names differ from their interface names, for example deviceService is a
     * FeedbackService, payService an OrderService and albumService a CategoryService.
     */
    val albumService:CategoryService by lazy { ApiClientV2.createService(CategoryService::class.java) }
    val audioService: AudioApi by lazy {  ApiClientV2.createService(AudioApi::class.java) }
    val configService: AppConfigService by lazy {  ApiClientV2.createService(AppConfigService::class.java) }
    val deviceService:FeedbackService by lazy {  ApiClientV2.createService(FeedbackService::class.java) }
    val payService:OrderService by lazy {  ApiClientV2.createService(OrderService::class.java) }
    val userService:UserApi by lazy {  ApiClientV2.createService(UserApi::class.java) }
    val videoService:VideoApi by lazy {  ApiClientV2.createService(VideoApi::class.java) }
    /**
     * Game and course services are built by ApiClient, while every other service here uses
     * ApiClientV2.
     */
    val gameService:GameDetailService by lazy {  ApiClient.createService(GameDetailService::class.java) }
    val courseService:CourseService by lazy {  ApiClient.createService(CourseService::class.java) }
    val readService:ReadService by lazy {  ApiClientV2.createService(ReadService::class.java) }



    /**
     * Each getter reads the lazy property, so the first call to any getter creates that service.
     */
    @JvmStatic
    fun getAlbumServiceStatic(): CategoryService {
        return albumService
    }

    @JvmStatic
    fun getConfigServiceStatic(): AppConfigService {
        return configService
    }

    @JvmStatic
    fun getCourseServiceStatic(): CourseService {
        return courseService
    }

    @JvmStatic
    fun getDeviceServiceStatic(): FeedbackService {
        return deviceService
    }

    @JvmStatic
    fun getGameServiceStatic(): GameDetailService {
        return gameService
    }

    @JvmStatic
    fun getPayServiceStatic(): OrderService {
        return payService
    }

    @JvmStatic
    fun getReadServiceStatic(): ReadService {
        return readService
    }

    @JvmStatic
    fun getUserServiceStatic(): UserApi {
        return userService
    }

    @JvmStatic
    fun getVideoServiceStatic():VideoApi{
        return videoService
    }

}
