/*
 * Subclasses AgooIntentService with no overrides, so all behaviour is inherited.
 */
package com.gallafen.gcmall;

import com.gallafen.push.agoo.AgooIntentService;

public class CustomAgooIntentService extends AgooIntentService {
}
