/*
 * Every method has an empty body, so logging calls through this class have no effect.
 */
package com.galrovo.camera;

public class DebugLog {

	public static void logStep(String text){
	}

	public static void logWarning(String text){
	}

    public static void logInfo(String text){
    }

	public static void reset(){
	}
}
