/*
 * Wraps the polls backend API. Each static request method packs its arguments into a RequestParams
 * and hands them to the private get or the public post helper. The helper stamps source=android,
 * prefixes BASE_URL and sends the request through one shared AsyncHttpClient. None of these
 * methods returns data: responses arrive later on the caller's AsyncHttpResponseHandler, one at a
 * time, because the static initializer gives the client a single-thread pool. A second group shows
 * remote images through the Universal Image Loader: each call rebuilds the shared static options,
 * then either shows a bitmap held in _images or has the loader fetch the address.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public class WebServices {

	/**
	 * Root of every request path and of the relative image paths. It uses the polls.api.url system
	 * property when set, else the built-in default, and is read once when the class loads, so
	 * setting the property later changes nothing.
	 */
	public static final String BASE_URL = System.getProperty("polls.api.url", "https://api.polls.example/polls_API/");
	/**
	 * setimageFromURL and setImageFromURLDefault append a bare file name to this uploads address.
	 */
	public static final String UPLOADS_URL = BASE_URL + "uploads/";
	static final String UPLOADS_CMT_URL = BASE_URL + "uploads/comments/";
	/**
	 * One client shared by every request method through get and post; its socket factory, timeout
	 * and thread pool are set in the static block below.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	// Static initialization for https posts and gets
	static {
		try {
			// Set up client
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// Use the platform socket factory for https requests
			client.setSSLSocketFactory(sf);
			client.setTimeout(ConstantClass.CONNECTION_DEFAULT_TIMEOUT); // 1 minute timeout
			// One request at a time: the client shares one HttpContext between its requests
			client.setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
		} catch (Exception e) {
			// A failure here is only printed; the client keeps the settings applied before the
			// failing step, and requests still go out through it.
			e.printStackTrace();
		}
	}

	/**
	 * Instances hold no state of their own; the image methods create one only to reach the private
	 * option builders, which write the static imageLoader and options fields.
	 */
	public WebServices() {
	}

	/**
	 * Sends the login form by POST. primaryId is added only when it is not the empty string, and a
	 * null primaryId throws NullPointerException before anything is sent.
	 */
	static void homescreenLogin(String primaryId, String username, String password, String token,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		if (!primaryId.equals("")) {
			params.put("primaryid", primaryId);
		}
		params.put("source", "android");
		params.put("username", username);
		params.put("password", password);
		params.put("token", token);
		post(ConstantClass.LoginURL, params, handler);
	}

	/**
	 * Builds the registration POST. An empty deviceToken or primaryId leaves that field out, while
	 * username, password, category, occupation and location are always put.
	 */
	static void registration(String deviceToken, String primaryId, String username, String password, File profilePic,
			String userCategory, String gender, String year, String occupationID, String locationID,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();

		if (!deviceToken.equals("")) {
			params.put("token", deviceToken);
		}

		if (!primaryId.equals("")) {
			params.put("primaryid", primaryId);
		}

		params.put("username", username);
		params.put("password", password);
		// RequestParams checks the file when it is put; if the file is missing, the error is
		// printed and registration still goes out without a profile picture.
		try {
			params.put("profilepic", profilePic);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("usercategory", userCategory);
		// Gender and birth year are sent only for the exact, case-sensitive category Personal; any
		// other category drops them even when they are filled in.
		if (userCategory.equals("Personal")) {
			params.put("gender", gender);
			params.put("yearofbirth", year);
		}

		params.put("occupationid", occupationID);
		params.put("locationid", locationID);
		post(ConstantClass.RegistrationURL, params, handler);
	}

	/**
	 * Uses GET like most methods here, so authkey, receipt and upgradeto go out as URL query
	 * parameters rather than a form body.
	 */
	static void membershipUpgrade(String authKey, String receipt, String upgradeTo,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("receipt", receipt);
		params.put("upgradeto", upgradeTo);
		get(ConstantClass.MembershipUpgradeURL, params, handler);
	}

	static void forgotpassword(String email, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		get(ConstantClass.ForgotPasswordURL, params, handler);
	}

	/**
	 * Picks the endpoint by category, ignoring case: business, Business or BUSINESS go to
	 * BusinessURL, anything else to OccupationURL. The otherwise empty params still get
	 * source=android from get.
	 */
	public static void occupation(String category, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		if (category.equalsIgnoreCase("business")) {
			get(ConstantClass.BusinessURL, params, handler);
		} else {
			get(ConstantClass.OccupationURL, params, handler);
		}
	}

	public static void country(String source, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("source", source);
		get(ConstantClass.locationURL, params, handler);
	}

	static void city(String source, String locationID, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("source", source);
		params.put("locationid", locationID);
		get(ConstantClass.locationURL, params, handler);
	}

	static void worldpoll(String pollId, String authKey, String isAddViewCount, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("pollid", pollId);
		params.put("authkey", authKey);
		params.put("isAddViewCount", isAddViewCount);
		get(ConstantClass.PollDetailURL, params, handler);
	}

	static void worldpollToExportData(String pollId, String authKey, String pollidLast,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("pollid", pollId);
		params.put("authkey", authKey);
		params.put("pollidlast", pollidLast);
		get(ConstantClass.toExportSurveyDataURL, params, handler);
	}

	static void UnreadCount(String source, String authKey, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("source", source);
		params.put("authkey", authKey);
		get(ConstantClass.UnReadCountURL, params, handler);
	}

	static void listcomments(String pollId, String authKey, String shortOption, String isCommentHide,
			String currentPage, String pollCreatorUser, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("pollid", pollId);
		params.put("authkey", authKey);
		params.put("shortOption", shortOption);
		params.put("isCommentHide", isCommentHide);
		params.put("currentPage", currentPage);
		params.put("pollCreatorUser", pollCreatorUser);
		get(ConstantClass.ListCommentsURL, params, handler);
	}

	static void addRemoveFavPoll(String authKey, String pollId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("pollid", pollId);
		get(ConstantClass.UpdateFavoritePollURL, params, handler);
	}

	/**
	 * One toggle over two endpoints: isBookmarked 0 calls addBookmarksURL, and any other value,
	 * such as 1 or -1, calls removeBookmarksURL, with the same two params for both.
	 */
	static void addRemoveBookMarks(String authKey, String pollId, int isBookmarked, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("pollid", pollId);
		if (isBookmarked == 0) {
			get(ConstantClass.addBookmarksURL, params, handler);
		} else {
			get(ConstantClass.removeBookmarksURL, params, handler);
		}
	}

	public static void flagstatus(String commentId, String authKey, String isFlagStatusValue, String pollId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("comment_id", commentId);
		params.put("authkey", authKey);
		params.put("flag_status", isFlagStatusValue);
		params.put("pollid", pollId);
		get(ConstantClass.AddFlagURL, params, handler);
	}

	/**
	 * Posts the comment text as a form body together with commenttype and userid, none of which is
	 * checked here.
	 */
	public static void addComment(String commentType, String userId, String pollId, String authKey, String comment,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("pollid", pollId);
		params.put("authkey", authKey);
		params.put("comment", comment);
		params.put("commenttype", commentType);

		post(ConstantClass.AddCommentURL, params, handler);
	}

	/**
	 * Counts the users a sponsored poll could reach. Each filter goes out only when its selection
	 * differs from the matching All label, so a default label means no filter on that field.
	 */
	static void SponsoredUserCount(String authKey, String age, String gender, String occupationOption,
			String occupationId, String locationOption, String locationId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);

		// The age choice must look like min-max: 18-25 splits into minage 18 and maxage 25. A
		// value with no hyphen gives split one entry, and split[1] throws
		// ArrayIndexOutOfBoundsException before anything is sent.
		if (!age.equals("All Ages")) {
			String[] split = TextUtils.split(age, "-");
			String minAge = split[0];
			String maxAge = split[1];
			params.put("minage", minAge);
			params.put("maxage", maxAge);
		}
		if (!gender.equals("All Genders")) {
			params.put("gender", gender);
		}
		// The option label decides whether a filter applies, but the id is what gets sent, so the
		// caller must keep the two arguments in step.
		if (!occupationOption.equals("All Occupations")) {
			params.put("occupationid", occupationId);
		}
		if (!locationOption.equals("All Locations")) {
			params.put("locationid", locationId);
		}
		post(ConstantClass.SponsoredUserCountURL, params, handler);
	}

	/**
	 * Attaches settings to an existing poll by GET. An empty string means leave the field out for
	 * friendid, directuser and groupid, and the sponsored and cash blocks below are each switched
	 * on by one argument.
	 */
	static void addpollmeta(String authKey, String pollId, String friendId, String directUser, String groupId,
			String isArchive, String isSponsored, String categoryId, String drivecountry, String isWorld,
			String isanonymous, String isVisible, String ishidevote, String ageSpinner, String sponsoredMinAge,
			String sponsoredMaxAge, String sponsoredGender, String occupations, String ocuupationId, String location,
			String locationId, String responseRequested, String pollPoints, String paypalPoints, String cashResponses,
			String PayPalKey, String isCommentHide, String isInvitationOnly, AsyncHttpResponseHandler handler) {

		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("pollid", pollId);
		if (!friendId.equals("")) {
			params.put("friendid", friendId);
		}
		if (!directUser.equals("")) {
			params.put("directuser", directUser);
		}
		if (!groupId.equals("")) {
			params.put("groupid", groupId);
		}
		// The length checks here and the equals("") checks above treat only the empty string as
		// absent; a null in any of these arguments throws NullPointerException.
		if (isWorld.length() > 0) {
			params.put("isworld", isWorld);
		}
		// Category is sent only together with isarchive, so a categoryId passed with an empty
		// isArchive is dropped. Category 2 also carries countryid taken from drivecountry.
		if (isArchive.length() > 0) {
			params.put("isarchive", isArchive);
			if (categoryId.length() > 0) {
				if (categoryId.equals("2")) {
					params.put("countryid", drivecountry);
				}
				params.put("categoryid", categoryId);

			}
		}
		params.put("isanonymous", isanonymous);
		params.put("isvisible", isVisible);
		params.put("hidefromvoter", ishidevote);

		// Sponsored targeting is sent only when isSponsored is exactly 1; any other value skips
		// every field in this block, pollpoints and responserequested included.
		if (isSponsored.equals("1")) {
			params.put("issponsored", isSponsored);
			// Unlike SponsoredUserCount, min and max age arrive already split here, and the age
			// label only decides whether they are sent.
			if (!ageSpinner.equals("All Ages")) {
				params.put("minage", String.valueOf(sponsoredMinAge));
				params.put("maxage", String.valueOf(sponsoredMaxAge));
			}

			// Gender is skipped both for the All Genders label and for an empty string.
			if (!sponsoredGender.equals("All Genders") && !sponsoredGender.equals("")) {
				params.put("gender", sponsoredGender);
			}

			if (!occupations.equals("All Occupations")) {
				params.put("occupationid", String.valueOf(ocuupationId));
			}

			if (!location.equals("All Locations")) {
				params.put("locationid", String.valueOf(locationId));
			}
			params.put("pollpoints", pollPoints);
			params.put("responserequested", responseRequested);
		}

		// The three cash fields go out together and depend only on a non-empty PayPalKey,
		// independent of the sponsored flag above.
		if (PayPalKey.length() > 0) {
			params.put("cashpoints", paypalPoints);
			params.put("paypalkey", PayPalKey);
			params.put("cashresponses", cashResponses);
		}

		// These two flags are always sent, whatever was chosen above.
		params.put("isCommentHide", isCommentHide);
		params.put("isInvitationOnly", isInvitationOnly);
		get(ConstantClass.AddPollMetaURL, params, handler);
	}

	public static void reportpoll(String authKey, String pollId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("pollid", pollId);
		get(ConstantClass.ReportPollURL, params, handler);
	}

	/**
	 * Shares ReportPollURL with reportpoll and differs from it only by the added comment_id
	 * parameter.
	 */
	static void reportPollComment(String authKey, String pollId, String comment_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("pollid", pollId);
		params.put("comment_id", comment_id);
		get(ConstantClass.ReportPollURL, params, handler);
	}

	static void closepoll(String authKey, String pollId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("pollid", pollId);
		get(ConstantClass.ClosePollURL, params, handler);
	}

	static void userpollpoints(String authKey, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("type", type);
		get(ConstantClass.GetUserPointsURL, params, handler);
	}

	static void withdrawCash(String authKey, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		get(ConstantClass.WithdrawCashURL, params, handler);
	}

	static void buypollpoints(String authKey, String pollPoints, String paypalKey, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("pollpoints", pollPoints);
		params.put("paypalkey", paypalKey);
		get(ConstantClass.BuyPollPointsURL, params, handler);
	}

	/**
	 * The caller builds the whole parameter set; post only adds source=android before sending it
	 * to CreatePollURL.
	 */
	public static void createPollPart1(RequestParams params, AsyncHttpResponseHandler handler) {
		post(ConstantClass.CreatePollURL, params, handler);
	}

	static void getProfileData(String authKey, String userId, String page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("userid", userId);
		params.put("page", page);
		get(ConstantClass.GetProfileURL, params, handler);
	}

	static void getAttachment(String optionId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("optionid", optionId);
		get(ConstantClass.GetOptionImageURL, params, handler);
	}

	static void categoryList(String source, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("source", source);
		get(ConstantClass.CategoryURL, params, handler);
	}

	static void unfriend(String authKey, String friendId, String source, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("friendid", friendId);
		params.put("source", source);
		get(ConstantClass.UnfriendURL, params, handler);
	}

	static void sendFriendRequest(String authKey, String friendId, String source, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("friendid", friendId);
		params.put("source", source);
		get(ConstantClass.SendFriendRequestURL, params, handler);
	}

	static void deleteProfile(String authKey, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("password", password);
		post(ConstantClass.DeleteProfileURL, params, handler);
	}

	/**
	 * geteditProfile and posteditProfile reach the same EditProfileURL with caller-built params,
	 * one as a query string and one as a form body; editProfile and editProfilePublic below also
	 * use that endpoint.
	 */
	static void geteditProfile(RequestParams params, AsyncHttpResponseHandler handler) {
		get(ConstantClass.EditProfileURL, params, handler);
	}

	static void posteditProfile(RequestParams params, AsyncHttpResponseHandler handler) {
		post(ConstantClass.EditProfileURL, params, handler);
	}

	static void editProfile(String authKey, String newValue, String option, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		// Option code e sends the value as email and p as paypal; any other code sends only
		// authkey and source to the edit endpoint.
		if (option.equals("e")) {
			params.put("email", newValue);
		} else if (option.equals("p")) {
			params.put("paypal", newValue);
		}
		get(ConstantClass.EditProfileURL, params, handler);
	}

	static void editProfilePublic(String authKey, String isPublic, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("ispublic", isPublic);
		get(ConstantClass.EditProfileURL, params, handler);
	}

	static void searchUsers(String authKey, String username, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("username", username);
		get(ConstantClass.SearchUsersURL, params, handler);
	}

	public static void deletePoll(String authKey, String type, String pollId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("type", type);
		params.put("pollid", pollId);
		get(ConstantClass.DeletePollURL, params, handler);
	}

	/**
	 * The comment id goes under the key id here, not comment_id as in flagstatus and
	 * reportPollComment.
	 */
	public static void deleteComment(String authKey, String type, String commentId, String pollId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("type", type);
		params.put("pollid", pollId);
		params.put("id", commentId);
		get(ConstantClass.DeleteCummentURL, params, handler);
	}

	/**
	 * Both like and dislike are sent on every call, with whatever values the caller gives.
	 */
	public static void likeDislikeComment(String authKey, String commentId, String like, String dislike,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("commentid", commentId);
		params.put("like", like);
		params.put("dislike", dislike);
		get(ConstantClass.likeDislikeCommentURL, params, handler);
	}

	public static void likeDislikePoll(String authKey, String pollId, String like, String dislike,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("pollid", pollId);
		params.put("like", like);
		params.put("dislike", dislike);
		get(ConstantClass.likedislikePollURL, params, handler);
	}

	static void addFriendtoGroup(String authKey, String groupid, String userlist, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("groupid", groupid);
		params.put("users", userlist);
		get(ConstantClass.AddFriendsToGroupURL, params, handler);
	}

	/**
	 * Removes a single member by friendid, whereas addFriendtoGroup sends a users list.
	 */
	static void deleteFriendtoGroup(String authKey, String groupid, String friendId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("groupid", groupid);
		params.put("friendid", friendId);
		get(ConstantClass.DeleteFriendsURL, params, handler);
	}

	static void approveFriendList(String authKey, String userId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("friendid", userId);
		get(ConstantClass.ApproveFriendListURL, params, handler);
	}

	static void declineFriend(String authKey, String userId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("friendid", userId);
		get(ConstantClass.DeclineFriendURL, params, handler);
	}

	static void inviteFriendList(String authKey, String emails, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("emails", emails);
		get(ConstantClass.InviteFriendURL, params, handler);
	}

	static void returnUserName(String authKey, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		get(ConstantClass.UserNameURL, params, handler);
	}

	static void createGroup(String authKey, String groupName, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("groupname", groupName);
		get(ConstantClass.CreateGroupURL, params, handler);
	}

	static void getInbox(String authKey, String page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("page", page);
		get(ConstantClass.ListInboxURL, params, handler);
	}

	static void getSponsoredInbox(String authKey, String page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("page", page);
		get(ConstantClass.SponsoredInboxURL, params, handler);
	}

	static void getFriendList(String authKey, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("type", type);
		get(ConstantClass.FriendListURL, params, handler);
	}

	static void getGroupList(String authKey, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		get(ConstantClass.FriendGroupURL, params, handler);
	}

	static void deleteGroup(String authKey, String grouId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("groupid", grouId);
		get(ConstantClass.DeleteGroupURL, params, handler);
	}

	static void getGroupFriendsList(String authKey, String grouId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("groupid", grouId);
		get(ConstantClass.ListGroupFriendsURL, params, handler);
	}

	/**
	 * The type field carries the category name. Only categoryId "2" adds countryid; for any other
	 * id the country is dropped.
	 */
	static void getCategoryPolls(String authKey, String categoryName, String categoryId, String countryId, String page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("type", categoryName);
		params.put("categoryid", categoryId);
		if (categoryId.equals(String.valueOf(2))) {
			params.put("countryid", countryId);
		}
		params.put("page", page);
		get(ConstantClass.PollsURL, params, handler);
	}

	/**
	 * Same endpoint and fields as getCategoryPolls, but countryid is never sent, even for category
	 * 2.
	 */
	static void getOpiniunPolls(String authKey, String CategoryName, String categoryId, String countryId, String page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("type", CategoryName);
		params.put("categoryid", categoryId);
		params.put("page", page);
		get(ConstantClass.PollsURL, params, handler);
	}

	/**
	 * Same paging fields as getOpiniunPolls plus userid, sent to listBookmarksURL instead of
	 * PollsURL.
	 */
	static void getBookmarksOpiniunPolls(String authKey, String categoryName, String categoryId, String userId,
			String page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("type", categoryName);
		params.put("categoryid", categoryId);
		params.put("page", page);
		params.put("userid", userId);
		get(ConstantClass.listBookmarksURL, params, handler);
	}

	static void getDeepLinkOpiniunPollsDetails(String authKey, String type, String opinunID, String source,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("type", type);
		params.put("opinunID", opinunID);
		params.put("source", source);
		get(ConstantClass.OpinionDetaislURL, params, handler);
	}

	static void getMyOpiniunPolls(String userid, String authKey, String categoriesName, String categoryId,
			String countryId, String page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("authkey", authKey);
		params.put("type", categoriesName);
		params.put("categoryid", categoryId);
		// As in getCategoryPolls, countryid is sent only for category 2.
		if (categoryId.equals(String.valueOf(2))) {
			params.put("countryid", countryId);
		}
		params.put("page", page);
		get(ConstantClass.MyOpiniunURL, params, handler);
	}

	/**
	 * optionValue is sent as given under the key optionindex.
	 */
	static void setVote(String authKey, String pollId, String optionValue, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("pollid", pollId);
		params.put("optionindex", optionValue);
		get(ConstantClass.SetVoteURL, params, handler);
	}

	/**
	 * The three search methods send the same four fields and differ only in endpoint:
	 * SearchPollURL, SearchInboxPollURL or SearchSponserPollURL.
	 */
	static void searchPolls(String authKey, String userId, String searchQuery, String pageNumber,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("userid", userId);
		params.put("query", searchQuery);
		params.put("page", pageNumber);
		get(ConstantClass.SearchPollURL, params, handler);
	}

	static void searchPollsInbox(String authKey, String userId, String searchQuery, String pageNumber,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("userid", userId);
		params.put("query", searchQuery);
		params.put("page", pageNumber);
		get(ConstantClass.SearchInboxPollURL, params, handler);
	}

	static void searchPollsSponser(String authKey, String userId, String searchQuery, String pageNumber,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authKey);
		params.put("userid", userId);
		params.put("query", searchQuery);
		params.put("page", pageNumber);
		get(ConstantClass.SearchSponserPollURL, params, handler);

	}

	static void pushNotificationCall(String authkey, String userId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authkey", authkey);
		params.put("userid", userId);
		get(ConstantClass.addPushNotificationURL, params, handler);
	}

	/**
	 * Applies the same filter rules as SponsoredUserCount with pollid added, sent by GET to
	 * FilterResultURL; ageSpinner must be All Ages or a min-max range such as 18-25.
	 */
	static void advancestats(String pollId, String authKey, String ageSpinner, String gender,
			String occupationFilterSpinner, String occupationId, String locationSpinner,
			String locationId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("pollid", pollId);
		params.put("authkey", authKey);

		if (!ageSpinner.equals("All Ages")) {
			String[] split = TextUtils.split(ageSpinner, "-");
			String minAge = split[0];
			String maxAge = split[1];
			params.put("minage", minAge);
			params.put("maxage", maxAge);
		}
		if (!gender.equals("All Genders")) {
			params.put("gender", gender);
		}
		if (!occupationFilterSpinner.equals("All Occupations")) {
			params.put("occupationid", occupationId);
		}
		if (!locationSpinner.equals("All Locations")) {
			params.put("locationid", locationId);
		}
		get(ConstantClass.FilterResultURL, params, handler);
	}

	// Android Universal Image Loader
	private static HashMap<String, Bitmap> _images = new HashMap<String, Bitmap>();
	/**
	 * Shared by every image method: imageLoader holds the library singleton, and options is
	 * rebuilt by each call just before use, so the options in force are those of the most recent
	 * call.
	 */
	private static ImageLoader imageLoader = null;
	private static DisplayImageOptions options;

	/**
	 * Shows R.drawable.default_pic while loading, for an empty URI and on failure, caches in
	 * memory and on disk, and decodes to RGB_565 scaled exactly. An empty User-Agent header goes
	 * to the downloader as an extra. ImageLoader must already be initialised with a configuration,
	 * or displayImage throws and the caller's catch only prints it.
	 */
	private void imageConfigLoader() {
		try {
			imageLoader = ImageLoader.getInstance();

			Map<String, String> headers = new HashMap<String, String>();

			headers.put("User-Agent", "");
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic)
					.showImageForEmptyUri(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).considerExifParams(true)
					.extraForDownloader(headers).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).build();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same caching, decoding and header as imageConfigLoader, but sets no placeholder image for
	 * loading, an empty URI or failure.
	 */
	private void imageConfigLoaders() {
		try {
			imageLoader = ImageLoader.getInstance();

			Map<String, String> headers = new HashMap<String, String>();

			headers.put("User-Agent", "");
			options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
					.showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.considerExifParams(true).extraForDownloader(headers).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).build();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only the failure image; no placeholder is set while loading or for an empty URI.
	 */
	private void imageConfigLoaderWithoutDefault() {
		try {
			imageLoader = ImageLoader.getInstance();

			Map<String, String> headers = new HashMap<String, String>();

			headers.put("User-Agent", "");
			options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).considerExifParams(true).extraForDownloader(headers)
					.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void set() {
	}

	// Used to get the images from Server
	public static void setImageFromURL(String FileName, ImageView imgView) {
		try {
			// Image Loader
			WebServices img = new WebServices();
			// Builds the default-picture options, then shows a bitmap already stored in _images
			// under this name, or else loads BASE_URL plus the name. For a name a/b.png the loader
			// fetches BASE_URL + a/b.png. Any exception is printed and swallowed, so the caller is
			// not told.
			img.imageConfigLoader();
			if (_images.get(FileName) != null) {
				imgView.setImageBitmap(_images.get(FileName));
			} else {

				String[] imageExtensions = { "image/png", "image/jpeg" };

				String url = BASE_URL + FileName;
				imageLoader.displayImage(url, imgView, options);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Used to get the images from Server
	static void setimageFromURL(String FileName, ImageView imgView) {
		try {
			// Image Loader
			WebServices img = new WebServices();
			// Like setImageFromURL, but resolves the name against UPLOADS_URL and uses the options
			// without placeholders.
			img.imageConfigLoaders();
			if (_images.get(FileName) != null) {
				imgView.setImageBitmap(_images.get(FileName));
			} else {

				String[] contentTypes = { "image/png", "image/jpeg" };

				String url = UPLOADS_URL + FileName;
				imageLoader.displayImage(url, imgView, options);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Used to get the images from the given address
	static void setimageFromDrive(String FileName, ImageView imgView) {
		try {
			// Image Loader
			WebServices img = new WebServices();
			img.imageConfigLoaders();
			if (_images.get(FileName) != null) {
				imgView.setImageBitmap(_images.get(FileName));
			} else {

				// FileName reaches the loader unchanged, so it must already be a full URI; the
				// options without placeholders apply.
				imageLoader.displayImage(FileName, imgView, options);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the two-argument overload, fileName goes to the loader unchanged as a full URI, with
	 * the default-picture options.
	 */
	public static void setImageFromURL(String fileName, ImageView imgView, String isCentre) {
		try {
			// Image Loader
			WebServices img = new WebServices();
			img.imageConfigLoader();
			if (_images.get(fileName) != null) {
				imgView.setImageBitmap(_images.get(fileName));
			} else {

				String[] imageExtensions = { "image/png", "image/jpeg" };

				imageLoader.displayImage(fileName, imgView, options);
			}

		}

		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static void setImageFromURLWithoutDefault(String FileName, ImageView imgView) {
		try {
			// Image Loader
			WebServices img = new WebServices();
			// Resolves the name against BASE_URL and shows it with the failure-only placeholder
			// options.
			img.imageConfigLoaderWithoutDefault();
			if (_images.get(FileName) != null) {
				imgView.setImageBitmap(_images.get(FileName));
			} else {

				String[] imageExtensions = { "image/png", "image/jpeg" };

				String url = BASE_URL + FileName;
				imageLoader.displayImage(url, imgView, options);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * imageUrl is a full URI passed straight to the loader, with the failure-only placeholder
	 * options.
	 */
	static void setImageFromURLWithoutDefault(String imageUrl, ImageView imgView, String tag) {
		try {
			// Image Loader
			WebServices img = new WebServices();
			img.imageConfigLoaderWithoutDefault();
			if (_images.get(imageUrl) != null) {
				imgView.setImageBitmap(_images.get(imageUrl));
			} else {

				String[] imageExtensions = { "image/png", "image/jpeg" };

				imageLoader.displayImage(imageUrl, imgView, options);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static void setImageFromURLDefault(String FileName, ImageView imgView, String tag) {
		try {
			// Image Loader
			WebServices img = new WebServices();
			// Resolves the name against UPLOADS_URL and uses the failure-only options from
			// imageConfigLoaderWithoutDefault.
			img.imageConfigLoaderWithoutDefault();
			if (_images.get(FileName) != null) {
				imgView.setImageBitmap(_images.get(FileName));
			} else {

				String[] imageExtensions = { "image/png", "image/jpeg" };

				String url = UPLOADS_URL + FileName;
				imageLoader.displayImage(url, imgView, options);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts emails as a form body to inviteFriendUrl, while inviteFriendList sends an emails field
	 * by GET to InviteFriendURL.
	 */
	static void sendInviteContacts(String authKey, String emails, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("emails", emails);
		params.put("authkey", authKey);
		post(ConstantClass.inviteFriendUrl, params, handler);
	}

	/**
	 * Common GET path for most request methods: params become the query string of BASE_URL + url.
	 * The call returns at once, and the response reaches responseHandler later.
	 */
	private static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

		// RequestParams keeps one value per key, so this replaces any source a caller set; country
		// and city pass their own source, but the request always carries android.
		params.put("source", "android");

		String serverUrl = BASE_URL + url;

		client.get(serverUrl, params, responseHandler);
	}

	/**
	 * Public counterpart of get that sends params as a form body, multipart when a file such as
	 * the registration profile picture was put.
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

		params.put("source", "android");

		// url must be a path relative to BASE_URL; a full address here would be appended to the
		// base and give an invalid URL.
		String serverUrl = BASE_URL + url;

		client.post(serverUrl, params, responseHandler);
	}

	/**
	 * Opens the ShowAttachment3 screen as a web shortcut: the extras set the file type to link,
	 * pass a fixed web address as comment_file_url and set IS_WEB_SHORTCUT.
	 */
	public static void webBrowserShortcut(Context context) {
		Intent comment_file_intent = new Intent(context, ShowAttachment3.class);
		comment_file_intent.putExtra("comment_file_url", "http://www.google.com");
		comment_file_intent.putExtra("file_type", "link");
		comment_file_intent.putExtra("IS_WEB_SHORTCUT", true);
		context.startActivity(comment_file_intent);
	}

}
