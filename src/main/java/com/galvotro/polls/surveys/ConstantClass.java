/*
 * Holds the server endpoint names used across the app, mostly bare script names, plus a few static
 * fields shared between screens. Every field is static, so any class in the package can read or
 * overwrite it, and a value lives as long as the process. Some endpoints have more than one name:
 * DeclineFriendURL and UnfriendURL both name removefriend.php, ClosePollURL and GetClosePoll both
 * name closepoll.php, and inviteFriendUrl and InviteFriendURL both name invitefriends.php. Only
 * PaymentStripeURL is built as a full address.
 */
package com.galvotro.polls.surveys;

import java.util.List;
import java.util.Map;

public class ConstantClass {
    /**
     * Shared mutable byte buffer with no owner: it stays null until some code assigns it, and one
     * screen can overwrite what another stored.
     */
    static byte[] imageByteArray;

    static String GetProfileURL = "getprofile.php";
    static String ListInboxURL = "listinbox.php";
    static String SponsoredInboxURL = "listsponsoredinbox.php";
    static String CreatePollURL = "createpoll.php";
    static String DeletePollURL = "deletepoll.php";
    static String ClosePollURL = "closepoll.php";
    static String ReportPollURL = "reportpoll.php";
    static String SetVoteURL = "setvote.php";
    static String SponsoredUserCountURL = "sponsoredusercount.php";
    static String BuyPollPointsURL = "buypollpoints.php";
    static String UpdateFavoritePollURL = "addRemoveFav.php";
    static String FilterResultURL = "advancestats.php";
    static String UpdatePollURL = "updatePoll.php";
    static String AddOpiniunURL = "createopinun.php";

    static String MyOpiniunURL = "listmyopinun.php";

    static String BusinessURL = "list_businesses.php";
    static String likedislikePollURL = "polllike.php";
    static String OccupationURL = "list_occupations.php";



    static String UserNameURL = "returnusername.php";
    static String SearchUsersURL = "searchusers.php";
    static String SendFriendRequestURL = "sendfriendrequest.php";
    static String ApproveFriendListURL = "approvefriendrequest.php";
    static String DeclineFriendURL = "removefriend.php";
    static String UnfriendURL = "removefriend.php";
    static String CreateGroupURL = "creategroup.php";


    static String  AddFlagURL= "addflag.php";
    static String LoginURL = "auth.php";
    static String FriendListURL = "listfriends.php";



    static String FriendGroupURL = "listgroups.php";
    static String DeleteFriendsURL = "deletefriendfromgroup.php";
    static String AddFriendsToGroupURL = "addfriendstogroup.php";
    static String inviteFriendUrl = "invitefriends.php";
    static String ListGroupFriendsURL = "listgroupfriends.php";
    static String DeleteGroupURL = "deletegroup.php";
    static String PollDetailURL =  "getpolldetail.php";

    static String addPushNotificationURL =  "sendUserPushNotification.php";
    static String InviteFriendURL =  "invitefriends.php";

    static String toExportSurveyDataURL =  "getpolldetailnew.php";
    /**
     * The only compile-time constant here, so its value is inlined wherever it is used.
     */
    final static int CONNECTION_DEFAULT_TIMEOUT=  60000;

    /**
     * Starts at 0 and keeps whatever value was last assigned to it anywhere in the process.
     */
    static int surveyStartPollId;
    static String GetOptionImageURL =  "getoptionimage.php";
    static String RegistrationURL= "signup.php";
    static String ForgotPasswordURL= "forgotpassword.php";

    static String locationURL = "list_locations.php";
    static String CategoryURL = "list_categories.php";
    static String EditProfileURL = "editprofile.php";
    static String DeleteProfileURL = "deleteprofile.php";
    static String PollsURL = "listpolls.php";

    static String addBookmarksURL = "addbookmark.php";
    static String listBookmarksURL = "listmybookmark.php";
    static String removeBookmarksURL = "removebookmark.php";
    // Comment URLS
    static String AddCommentURL = "addcomment.php";
    static String ListCommentsURL = "listcomments.php";
    static String likeDislikeCommentURL = "commentlike.php";
    static String DeleteCummentURL = "deletecomment.php";
    // Opiniun Details (My Opiniun)
    static String OpinionDetaislURL = "getOpinunById.php";
    static String AddPollMetaURL = "addpollmeta.php";

    static String UnReadCountURL = "getunreadcount.php";

    /**
     * Concatenated once, when ConstantClass is first loaded, so it keeps the WebServices.BASE_URL
     * value from that moment even if BASE_URL changes later.
     */
    static String PaymentStripeURL = WebServices.BASE_URL + "stripe-code/stripe-request.php";
     /**
      * Starts null; readers must expect null until some code assigns a list.
      */
     static List<Map<String, ?>> RESULT_LIST;

    static String GetUserPointsURL = "getuserpoints.php";
    static String SearchPollURL = "searchpolls.php";
    static String SearchInboxPollURL = "searchListinbox.php";
    static String SearchSponserPollURL = "searchListsponsoredinbox.php";
    public static String GetClosePoll = "closepoll.php";
    static String WithdrawCashURL= "withdrawcash.php";
    public static String GetRepostPoll = "repostpoll.php";

    static String MembershipUpgradeURL= "upgrade.php";


}
