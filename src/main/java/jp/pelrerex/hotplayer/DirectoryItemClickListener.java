package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class DirectoryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DirectorySettingActivity activity;
  
  DirectoryItemClickListener(DirectorySettingActivity paramDirectorySettingActivity)
  {
    this.activity = paramDirectorySettingActivity;
  }
  
  public final void onItemClick(AdapterView paramAdapterView, View view, int position, long id){
    // The current directory and listing are pushed before descending. currentDirectory must end
    // with "/", since the name and "/" are appended.
    this.activity.directoryStack.push(new DirectoryState(this.activity, this.activity.currentDirectory, this.activity.fileList));
    String str = (String)this.activity.fileList.get(position);
    this.activity.currentDirectory = (this.activity.currentDirectory + str + "/");
    this.activity.setCurrentDirectoryText(this.activity.currentDirectory);
    ArrayList localArrayList = this.activity.listFiles2(this.activity.currentDirectory);
    this.activity.showFileList(localArrayList);
  }
}
