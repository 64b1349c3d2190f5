/*
 * Three request objects are created once, when the class loads, and shared through public static
 * fields. The fields are not final, so any code can replace them.
 */
package com.example.kingnew.presenter;

import com.example.kingnew.api.request.CropRequest;
import com.example.kingnew.api.request.FeedbackRequest;
import com.example.kingnew.api.request.PolicyRequest;

/**
 * Shared request objects of the policy and feedback screens.
 */
public class HttpRequests {
    public static PolicyRequest api = new PolicyRequest();
    public static FeedbackRequest feedbackApi = new FeedbackRequest();
    public static CropRequest imageApi = new CropRequest();
}
