// Stand-in for the upload service's API.
package upload

interface UploadApi
