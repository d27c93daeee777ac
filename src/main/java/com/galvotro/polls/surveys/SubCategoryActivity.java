/*
 * Fetches the category list from the server and lists the subcategories of one entry, with the
 * icon array handed to the adapter. Tapping a row closes the screen with RESULT_OK, the name under
 * "category" and the integer id under "Id". A RESULT_OK coming back to this screen from another
 * activity is passed on to the caller in the same shape, then the screen closes.
 */
package com.galvotro.polls.surveys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryActivity extends AppCompatActivity{
	ListView listView;
	CustomArchive adapter;
	Intent intent;
	  /**
	   * Sixteen drawables passed whole to the adapter with the rows; the rows come from the
	   * server, so their count need not equal this array's length.
	   */
	  private Integer[] categoryIcons = { R.drawable.world_politics_cat, R.drawable.country_politics_cat, R.drawable.social_cat,
			  R.drawable.movies_cat,R.drawable.music_cat,R.drawable.sport_cat,R.drawable.business_cat,R.drawable.travel_cat,
			  R.drawable.pop_culture_cat,R.drawable.resturant_cat,R.drawable.pharmacy_cat,R.drawable.technolgy_cat,
			  R.drawable.law_cat,R.drawable.quiz_cat,R.drawable.riddle_cat,R.drawable.would_you_rather_cat
			};
	   ArrayList<RowItemArchiveCategory> rowItemArrayList;
	   @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archivelist);
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		showsubcategory();
	}
	// loads the subcategories of the category at index 13 and lists them
		public void showsubcategory() {
			// The list is created before the request so that the click handler later reads the
			// same object the adapter shows.
			rowItemArrayList = new ArrayList<RowItemArchiveCategory>();
			 WebServices.categoryList("android",new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					System.out.println("Response of sub categories webservices" + response.toString());
					try {
                          JSONArray categories=response.getJSONArray("data");
                          // The "data" array needs at least 14 entries; with fewer, this throws a
                          // JSONException, caught below, and no list or click handler is ever set.
                          JSONObject category=categories.getJSONObject(13);
                          JSONArray subcategories=category.getJSONArray("subcategories");
                          for (int i = 0; i < subcategories.length(); i++) {
                        	  JSONObject subcategory = subcategories.getJSONObject(i);
								String value = subcategory.getString("category");
								Integer id = subcategory.getInt("categoryid");
								RowItemArchiveCategory item=new RowItemArchiveCategory();
								item.setCategory(""+value);
								System.out.println("");
								item.setCategoryId(id);
								rowItemArrayList.add(item);
                          }
                       
						// The adapter and item listener are attached only after every subcategory
						// parsed without error.
						adapter = new CustomArchive(SubCategoryActivity.this,
								R.layout.custom_archive, rowItemArrayList,categoryIcons);
						listView = (ListView) findViewById(R.id.list_archive);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
								RowItemArchiveCategory item = rowItemArrayList.get(position);
								System.out.println("list.." + item.getCategory());
								intent = new Intent();
								intent.putExtra("category", item.getCategory());
								intent.putExtra("Id", item.getCategoryId());
								// The result is set before finish() so the calling activity
								// receives the chosen name and id.
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					}catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});

		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Any result other than RESULT_OK is ignored and this screen stays open.
			if(resultCode == RESULT_OK){
				String result=data.getStringExtra("SelectedCountry");
				String resultname=data.getStringExtra("SelectedCountryname");
				System.out.println("resultcode You have chosen the country "+result);
				intent = new Intent();
				intent.putExtra("category", resultname);
				// Here "Id" holds the String extra "SelectedCountry", while a row tap stores an
				// Integer, so a caller reading it with getIntExtra gets its default on this path.
				intent.putExtra("Id", result);
				setResult(RESULT_OK, intent);
				finish();
				
			}
		}
}
