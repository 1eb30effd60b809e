package app.ui;

import java.util.Hashtable;

/**
 * Static tracing entry points. Every method body is empty, so calls to them do nothing.
 */
public abstract class Tracer {

	private static Hashtable registry = new Hashtable();

	public static void start(){
	}
	
	public static void stop() {
	}
	
	public static void pause() {
	}
	
	public static void resume(){
	}
	
	public static void register(Object obj){
	}
	
	public static void unregister(Object obj){
	}	

	public static void report(String label){
	}
}
