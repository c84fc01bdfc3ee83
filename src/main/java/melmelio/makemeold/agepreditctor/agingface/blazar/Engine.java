/*
 * Creates a native GL bridge, sets its generation mode and initialises it at construction, then
 * derives fixed asset file paths from one base path that callers fetch through getters.
 */
package melmelio.makemeold.agepreditctor.agingface.blazar;

import com.apptly.glJni.GL2JNILib;

public class Engine 
{
	protected String faceModifyPath;
	protected String face_meshpath, fatb_mesh_path, mrph_mesh_path, mrph_point_path;
	protected String teeth_texture_path, teeth2_texture_path;
	
	/**
	 * Each Engine owns its own GL2JNILib instance.
	 */
	protected GL2JNILib gl2jniLib = new GL2JNILib();
	
	public Engine(String faceModifyPath) 
	{
		this.faceModifyPath = faceModifyPath;
		gl2jniLib.setGenMode(2);
		gl2jniLib.initJNI();
		
		// Names are appended directly, so faceModifyPath needs a trailing separator; for the base
		// /a/b/ the face mesh is /a/b/face_mesh.bin.
		face_meshpath	= faceModifyPath + "face_mesh.bin";
		fatb_mesh_path	= faceModifyPath + "brft_mesh.bin";
		mrph_mesh_path	= faceModifyPath + "age_mrph_mesh.bin";
		mrph_point_path	= faceModifyPath + "mrph_point.txt"; //face morphing
		
		//texture
		teeth_texture_path	= faceModifyPath + "teeth.tga";
		teeth2_texture_path = faceModifyPath + "teeth_old.tga";
	}

	public GL2JNILib getGl2jniLib() {
		return gl2jniLib;
	}

	public String getFaceModifyPath() {
		return faceModifyPath;
	}

	public String getFace_meshpath() {
		return face_meshpath;
	}

	public String getFatb_mesh_path() {
		return fatb_mesh_path;
	}

	public String getMrph_mesh_path() {
		return mrph_mesh_path;
	}

	public String getMrph_point_path() {
		return mrph_point_path;
	}

	public String getTeeth_texture_path() {
		return teeth_texture_path;
	}

	public String getTeeth2_texture_path() {
		return teeth2_texture_path;
	}
	
}
