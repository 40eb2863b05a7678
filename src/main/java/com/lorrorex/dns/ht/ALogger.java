/*
 * Sets up log4j for the app and puts a debug switch in front of logging calls. getLogger builds a
 * configuration that writes to a rolling file on external storage and to LogCat. That
 * configuration is applied only once per process, and every call returns a logger for the given
 * class. The info, debug and error helpers drop every message while isDebug is false.
 * configureSocketAppender adds or removes a SocketAppender on the root logger at run time, so log
 * events can also go to a remote host.
 */
package com.lorrorex.dns.ht;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketAppender;

public class ALogger {
	/**
	 * Starts from BuildConfig.DEBUG. Because it is public and mutable, callers can switch the
	 * three helpers off at run time.
	 */
	public static Boolean isDebug=BuildConfig.DEBUG;//控制是否显示Debug级别的log
	private static boolean configured=false;
	//case 1.获取Logger
	public static Logger getLogger(Class classz){
		String logPath=Environment.getExternalStorageDirectory().toString();//获取内部存储或SD卡的路径
		logPath+= File.separator+"0";//父目录0
		logPath+= File.separator+"log";//子目录log
		logPath+= File.separator+"dnsht.log";//log文件详细路径和文件名
		
		//配置日志信息
		LogConfigurator logConfigurator=new LogConfigurator();
		logConfigurator.setFileName(logPath);
		logConfigurator.setRootLevel(Level.DEBUG);//root级别
		logConfigurator.setLevel("org.apache", Level.INFO);//apache日志级别
		logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");//输出格式
		logConfigurator.setLogCatPattern("%m%n");//LogCat输出格式
		logConfigurator.setMaxFileSize(1024 * 1024 * 5);//日志文件大小为5M
		logConfigurator.setMaxBackupSize(1);//备份文件个数
		logConfigurator.setImmediateFlush(true);//立即输出
		logConfigurator.setUseLogCatAppender(true);//使用LogCatAppender
		logConfigurator.setUseFileAppender(true);//使用FileAppender
		logConfigurator.setResetConfiguration(true);
		logConfigurator.setInternalDebugging(false);
		// A configurator is built on every call. The check-then-set under the class lock makes
		// configure, which resets log4j, run once even if several first calls happen at the same
		// time.
		synchronized(ALogger.class){
			if(!configured){
				logConfigurator.configure();
				configured=true;
			}
		}
		
		return Logger.getLogger(classz);
	}
	
	//case 2.输出信息
	public static void info(Logger  logger,String msg){
		if(isDebug){
			logger.info(msg);
		}
	}
	
	public static void debug(Logger  logger,String msg){
		if(isDebug){
			logger.debug(msg);
		}
	}
	
	public static void error(Logger  logger,String msg){
		if(isDebug){
			logger.error(msg);
		}
	}
	
	/**
	 * 动态配置服务器， 实时日志输出管理端
	 * @param enabled
	 * @param remoteHost
	 * @param Port
	 */
	@SuppressWarnings("unchecked")
	public static void configureSocketAppender(boolean enabled,String remoteHost,int Port){
		Logger rootLogger=Logger.getRootLogger();
		Enumeration<Appender> enumeration=rootLogger.getAllAppenders();
		while(enumeration.hasMoreElements()){
			Appender appender=enumeration.nextElement();
			if(appender instanceof SocketAppender){
				SocketAppender socketAppender=(SocketAppender)appender;
				int cPort=socketAppender.getPort();
				String cRemoteHost=socketAppender.getRemoteHost();
				// A match needs both the port and the host to be equal, and remoteHost must not be
				// null here. On a match the method returns whether or not it removed the appender,
				// so an enabled request for an existing target never adds a duplicate.
				if(Port==cPort && remoteHost.equals(cRemoteHost)){
					if(enabled==false){
						rootLogger.removeAppender(socketAppender);
						socketAppender.close();
					}
					return ;
				}
			}
		}
		
		if(enabled){
			SocketAppender socketAppender=new SocketAppender(remoteHost, Port);
			rootLogger.addAppender(socketAppender);
		}
	}
}
