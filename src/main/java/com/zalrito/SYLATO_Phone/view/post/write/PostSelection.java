/*
 * Holds the choices for a post in progress in three static lists, selectedUsers, atUsers and
 * topics, shared by every caller in the process. The getters return the live lists, not copies, so
 * edits made through them are seen everywhere. clearAll empties topics and atUsers only;
 * selectedUsers is emptied just by clearSelectedUsers.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.util.ArrayList;

public class PostSelection {
 static  ArrayList<SnsUserModel> selectedUsers = new ArrayList<SnsUserModel>();
 static  ArrayList<SnsUserModel> atUsers=new ArrayList<SnsUserModel>();
 static  ArrayList<TopicModel> topics = new ArrayList<TopicModel>();
 
 
 public static ArrayList<SnsUserModel> getSelectedUsers(){
	return selectedUsers;
	 
 }
 
 
 public static void addSelectedUser(SnsUserModel user) {
	selectedUsers.add(user);
}
 
 public static ArrayList<SnsUserModel> getAtUsers(){
	return atUsers; 
 }
 
 public static void addAtUser(SnsUserModel user){
	 atUsers.add(user);
 }
 
 public static void clearAtUsers(){
	 atUsers.clear();
 }
 public static void clearSelectedUsers(){
	 selectedUsers.clear();
 }
 
 
 public static ArrayList<TopicModel> getTopics(){
		return topics;
 }

 public static void addTopic(TopicModel topic){
	 topics.add(topic);
 }
 public static void clearTopics(){
	 topics.clear();
 }
 public static void clearAll(){
	 topics.clear();
	 atUsers.clear();
 }

}
